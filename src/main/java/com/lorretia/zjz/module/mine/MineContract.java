/*
 * Declares the MVP pair for the personal screen: the presenter requests customer-service text or
 * share data, and the view shows loading, messages and the share sheet.
 */
package com.lorretia.zjz.module.mine;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.share.ShareAppBean;

public class MineContract {
    interface MinePresenter extends BasePresenter {
        void requestCustomServer();
        void requestShare();
    }

    interface MineView extends BaseView<MinePresenter> {
        void showLoading();
        void hideLoading();
        void showMessage(String msg);
        void showShare(ShareAppBean shareAppBean);
    }
}
