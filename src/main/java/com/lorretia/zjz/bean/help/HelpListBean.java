/*
 * Wraps the help entries in helpList, which stays null until a list is set.
 */
package com.lorretia.zjz.bean.help;

import java.util.List;

/**
 * The entries of help/list.
 */
public class HelpListBean {
    private List<HelpBean> helpList;

    public List<HelpBean> getHelpList() {
        return helpList;
    }

    public void setHelpList(List<HelpBean> helpList) {
        this.helpList = helpList;
    }
}
