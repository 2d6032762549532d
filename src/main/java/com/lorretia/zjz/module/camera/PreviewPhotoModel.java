/*
 * Sends the two network requests behind the photo confirm flow and turns their outcomes into small
 * callbacks. Both requests run on an RxJava IO thread and deliver on the Android main thread, so
 * callbacks may update views directly. requestPreviewPhotos passes every server reply on and
 * leaves the success check to the caller. confirmPhoto checks success itself and only signals when
 * it succeeds.
 */
package com.lorretia.zjz.module.camera;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreviewPhotoModel {

    public void requestPreviewPhotos(String imageData, String specId, final PreviewCallback previewCallback) {
        // The helper that builds the JSON body pairs the key names file and specId, in order, with
        // imageData and specId.
        List<String> stringList = LoadDataPostJsonObject.getInstance().GetStringToList("file", "specId");
        JSONObject jsonStr = LoadDataPostJsonObject.getInstance().GetStringJsonObj(stringList, imageData, specId);

        ApiClient.createApiService().previewPhotos(jsonStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PreviewPhotoListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<PreviewPhotoListBean> response) {
                        previewCallback.onResponse(response);
                    }

                    @Override
                    public void onFailure(NetException e) {
                        // The caller gets no error detail, and the toast is the only message shown
                        // for a network failure.
                        previewCallback.onFailure();
                        ToastUtils.showToast2("网络不给力", true);
                    }
                });
    }

    public void confirmPhoto(final SuccessCallback successCallback) {
        ApiClient.createApiService().getPreviewStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // An unsuccessful reply shows the server message as a toast and does not
                        // call the callback.
                        if (response.isSucess()) {
                            successCallback.onSuccess();
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        ToastUtils.showToast("系统繁忙，请稍后重试");
                    }
                });
    }


    interface SuccessCallback {
        void onSuccess();
    }


    interface PreviewCallback {
        void onResponse(ApiResponse<PreviewPhotoListBean> response);

        void onFailure();
    }
}
