/*
 * Wraps three feedback API calls (list, send and image upload) as Rx requests that run on the io
 * scheduler and report on the Android main thread. A response counts as success only with status
 * 0, and for the list and upload also only with non-null data. A list failure comes back through
 * the same onSuccess with a null list and a message; send and upload failures call onError with no
 * details. The presenter chains uploadImage into sendFeedback, passing the returned URL as
 * "images".
 */
package com.lorretia.zjz.module.message;

import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.bean.picture.ImageUrlBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackModel {

    /**
     * 获取反馈列表
     */
    public void loadFeedbackList(int pageNo, final FeedBackListCallback callback) {

        // The first argument stays 50 for every page. The page number comes from the caller, which
        // passes either 1 or the last list's next cursor.
        ApiClient.createApiService()
                .getFeedbackList(50, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FeedBackListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<FeedBackListBean> result) {
                        // Reports the list only when status is 0 and data is present. Otherwise a
                        // null list goes with the server's message, as for a failure.
                        if (result.getData() != null && result.getStatus() == 0) {
                            callback.onSuccess(result.getData(),"");
                        } else {
                            callback.onSuccess(null,result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onSuccess(null,e.toastMsg);
                    }
                });

    }

    /**
     * 反馈信息投递
     */
    public void sendFeedback(String content, String imageUrl,
                             String feedbackType, final FeedBackSendCallback callback) {

        // Builds one JSON object that pairs the keys content, images and feedbackType, in that
        // order, with the three values; the type arrives already turned into a string.
        ApiClient.createApiService()
                .addFeedback(LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("content","images","feedbackType"),content,imageUrl,feedbackType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    public void onSuccess(ApiResponse<String> result) {
                        // Only status 0 counts as sent. The server message passed on is not used
                        // by the presenter.
                        if (result.getStatus() == 0) {
                            callback.onSuccess(result.getMessage());
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onError();
                    }
                });
    }


    /**
     * 上传图片: the file's bytes go as Base64 text in "file"; the answer says where the image is.
     */
    public void uploadImage(String filePath, final FeedBackUploadCallback callback) {
        // The file is read and encoded while the request body is built, on the calling thread,
        // before the io scheduler takes over.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),
                LoadDataPostJsonObject.getInstance().GetStringJsonObj(
                        LoadDataPostJsonObject.getInstance().GetStringToList("file"), ImageUtils.getImageData(filePath)).toJSONString());
        ApiClient.createApiService()
                .uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ImageUrlBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ImageUrlBean> result) {
                        // An upload succeeds only with status 0 and a non-null ImageUrlBean, so
                        // the presenter can read its URL without a null check.
                        if (result.getStatus() == 0 && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onError();
                    }
                });
    }

    public interface FeedBackUploadCallback {
        void onSuccess(ImageUrlBean result);

        void onError();
    }

    public interface FeedBackSendCallback {
        void onSuccess(String result);

        void onError();
    }

    /**
     * Package-private and generic; the presenter implements it in raw form with FeedBackListBean.
     */
    interface FeedBackListCallback<T extends FeedBackListBean> {
        void onSuccess(T list,String message);
    }
}
