/*
 * Holds a spec's name and instruction text, both null until set. It is Serializable so that it can
 * travel inside a serialised Order or PreviewPrintPhotoBean.
 */
package com.lorretia.zjz.bean.order;

import java.io.Serializable;

/**
 * The photo size (spec) of an order.
 */
public class OrderSpec implements Serializable {
    private String name;
    private String instruction;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
