/*
 * Connects the confirm screen to PreviewPhotoModel. confirm asks the model for the preview status
 * and calls navigateNext only on success. upload wraps the preview request in the loading dialog
 * and routes the reply to either a result or an error dialog.
 */
package com.lorretia.zjz.module.camera;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.retrofit.callback.ApiResponse;

/**
 * The view creates this presenter, and the constructor registers it back through setPresenter.
 */
public class PictureConfirmPresenter implements PictureConfirmContract.Presenter {

    private PictureConfirmContract.View view;
    private PreviewPhotoModel model;

    public PictureConfirmPresenter(PictureConfirmContract.View view) {

        this.view = view;
        model = new PreviewPhotoModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void upload(String imageData, String specId) {

        // Hidden again in both callbacks below. On a network failure the model shows a toast, so
        // no error dialog appears.
        view.showLoading();
        model.requestPreviewPhotos(imageData, specId, new PreviewPhotoModel.PreviewCallback() {
            @Override
            public void onResponse(ApiResponse<PreviewPhotoListBean> response) {
                view.hideLoading();
                if (response.isSucess()) {
                    view.showPreviewPhotos(response.getData());
                } else {
                    view.showError(response.getMessage());
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void confirm() {

        // No loading dialog is shown here. Failures and unsuccessful replies are toasted by the
        // model and do not reach the view.
        model.confirmPhoto(new PreviewPhotoModel.SuccessCallback() {
            @Override
            public void onSuccess() {
                view.navigateNext();
            }
        });
    }
}
