/*
 * Declares the two roles of the help screen: HelpActivity implements View and HelpPresenter
 * implements Presenter, and each holds a reference to the other.
 */
package com.lorretia.zjz.module.help;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.help.HelpListBean;

/**
 * 帮助模块接口
 */
public class HelpContract {
    interface Presenter extends BasePresenter {
        void loadHelpList(); // 加载帮助列表
    }

    interface View extends BaseView<Presenter> {
        void showHelpList(HelpListBean helpListBean); // 显示帮助列表
    }
}
