/*
 * Pairs the confirm screen's View with its Presenter. The presenter runs confirm and upload and
 * reports back through the View's loading, error, result and navigation methods.
 */
package com.lorretia.zjz.module.camera;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;

public class PictureConfirmContract {

    public interface View extends BaseView<Presenter> {

        void showPreviewPhotos(PreviewPhotoListBean previewPhotoListBean);

        void showError(String msg);

        void showLoading();

        void hideLoading();

        void navigateNext();
    }

    public interface Presenter extends BasePresenter {

        void upload(String imageData, String specId);

        void confirm();

    }
}
