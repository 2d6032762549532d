package com.lorretia.zjz.bean.address;

import java.util.List;

/**
 * One area of address/areas: a province whose children are its cities, theirs the districts.
 */
public class ProvinceBean {
    private String code;
    private String name;
    private List<ProvinceBean> children;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProvinceBean> getChildren() {
        return children;
    }

    public void setChildren(List<ProvinceBean> children) {
        this.children = children;
    }
}
