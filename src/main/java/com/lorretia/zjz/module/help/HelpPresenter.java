/*
 * Connects HelpActivity and HelpModel: loadHelpList asks the model for the list and forwards the
 * loaded bean to the view's showHelpList. start does nothing.
 */
package com.lorretia.zjz.module.help;

import com.lorretia.zjz.bean.help.HelpListBean;

public class HelpPresenter implements HelpContract.Presenter {
    private HelpModel model;
    private HelpContract.View view;

    /**
     * 使用 mvp 框架
     */
    public HelpPresenter(HelpContract.View view) {
        this.view = view;
        this.model = new HelpModel();
        // Registering with the view inside the constructor is what lets HelpActivity call
        // loadHelpList right after constructing the presenter.
        view.setPresenter(this); //当前presenter类，赋值到具体的View上
    }

    @Override
    public void start() {
    }

    @Override
    public void loadHelpList() {
        model.fetchHelpList(new HelpModel.Callback() {
            @Override
            public void onHelpLoaded(HelpListBean helpListBeans) {
                view.showHelpList(helpListBeans);
            }
        });
    }
}
