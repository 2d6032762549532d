// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse.internal.entity;

/**
 * Why an image can't be chosen; the picker shows the message.
 */
public class IncapableCause {
    public final String message;

    /**
     * form is how the message would be shown; this stand-in always shows it as a toast.
     */
    public IncapableCause(int form, String message) {
        this.message = message;
    }
}
