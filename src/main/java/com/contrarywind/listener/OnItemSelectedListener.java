/*
 * A single-method callback that receives an int index when invoked.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
