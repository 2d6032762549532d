/*
 * Connects the personal-screen view to MineModel. The constructor registers itself with the view.
 * Each request shows loading, asks the model, hides loading on success or error, and forwards the
 * data only when it is present.
 */
package com.lorretia.zjz.module.mine;

import android.text.TextUtils;

import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.retrofit.callback.ApiResponse;

public class MinePresenterImpl implements MineContract.MinePresenter {
    private MineContract.MineView mineView;
    private MineModel model;

    public MinePresenterImpl(MineContract.MineView mineView) {
        this.mineView = mineView;
        model = new MineModel();
        // Registration happens inside the constructor, so creating the presenter is enough to wire
        // it into the view.
        mineView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    /**
     * 请求客服服务
     */
    @Override
    public void requestCustomServer() {
        mineView.showLoading();
        model.loadCustomServer(new MineModel.ModelCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                mineView.hideLoading();
                // The cast relies on this callback being passed only to loadCustomServer, whose
                // subscriber is typed for ServerMessageBean.
                ServerMessageBean serverMessageBean = (ServerMessageBean) apiResponse.getData();
                if (serverMessageBean!=null){
                    // A null bean or an empty message shows nothing, so the user only sees the
                    // spinner close.
                    if (!TextUtils.isEmpty(serverMessageBean.getMsg())){
                        mineView.showMessage(serverMessageBean.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                mineView.hideLoading();
            }
        });
    }
    /**
     * 分享
     */
    @Override
    public void requestShare() {
        mineView.showLoading();
        model.loadShareApp(new MineModel.ModelCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                mineView.hideLoading();
                ShareAppBean shareAppBean = (ShareAppBean) apiResponse.getData();
                // A successful response without data closes the spinner without opening the share
                // sheet.
                if (shareAppBean!=null){
                    mineView.showShare(shareAppBean);
                }
            }

            @Override
            public void onError() {
                mineView.hideLoading();

            }
        });
    }

}
