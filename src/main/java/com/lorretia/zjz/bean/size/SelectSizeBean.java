/*
 * Carries one size row's id, name, instruction text and checked flag as private fields with one
 * getter and setter each; the setters store what they are given, without range checks.
 */
package com.lorretia.zjz.bean.size;

/**
 * One photo size (spec). isChecked 1 marks the chosen row.
 */
public class SelectSizeBean {
    private int id;
    private String name;
    private String instruction;
    /**
     * Kept as an int rather than a boolean, so setIsChecked stores any value, not only 0 or 1.
     */
    private int isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
