/*
 * Sits between the feedback view and FeedBackModel. List requests pass straight through to the
 * view, while sends are checked first. A send then runs either as a single text request or as a
 * compress, upload and send chain whose final message carries the uploaded image URL. Each step
 * that fails shows the same failure toast and reports onSendFinished(false), and success reports
 * true. release drops the view and the model, and every callback checks the view for null.
 */
package com.lorretia.zjz.module.message;

import android.text.TextUtils;

import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.bean.picture.ImageUrlBean;
import com.lorretia.zjz.utils.AppEnv;
import com.lorretia.zjz.utils.ImageCompressor;
import com.lorretia.zjz.utils.ToastUtils;

public class FeedBackPresenter implements FeedBackContract.FeedBackPresenterContract {

    private FeedBackContract.FeedBackViewContract view;

    private FeedBackModel model;

    public FeedBackPresenter(FeedBackContract.FeedBackViewContract view) {
        this.view = view;
        model = new FeedBackModel();
        // Registering with the view here means constructing the presenter is enough to wire both
        // sides together.
        this.view.setPresenter(this);
    }

    @Override
    public void loadList(int pageNo) {
        model.loadFeedbackList(pageNo, new FeedBackModel.FeedBackListCallback() {
            @Override
            public void onSuccess(FeedBackListBean list,String message) {
                // The list and message, including a null list on failure, reach the view unchanged
                // unless release has dropped it.
                if (view != null)
                    view.showList(list, message);
            }
        });
    }


    @Override
    public void sendFeedback(final String content,final String filePath, final int feedbackType) {
        // When offline, a toast is shown and nothing is reported to the view.
        if(!AppEnv.isNetworkAvailable()){
            ToastUtils.showToast("网络不给力");
            return;
        }
        // When both text and path are empty, nothing is sent and no toast is shown. content must
        // not be null, because its length is read next; the activity passes an empty string for
        // image sends.
        if(!TextUtils.isEmpty(content) || !TextUtils.isEmpty(filePath)){
            // Counts Java chars: 300 passes, while 301 is refused with a toast and nothing is
            // sent.
            if(content.length() > 300){
                ToastUtils.showToast("反馈不能多于300字");
            }else{
                if(TextUtils.isEmpty(filePath)){
                    // Text only: the image field is sent as an empty string and the type as text,
                    // so 3 becomes "3".
                    model.sendFeedback(content,"",feedbackType + "",
                            new FeedBackModel.FeedBackSendCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (view != null) {
                                        view.onSendFinished(true);
                                    }
                                }

                                @Override
                                public void onError() {
                                    ToastUtils.showToast("反馈失败!");
                                    if (view != null) {
                                        view.onSendFinished(false);
                                    }
                                }
                            });
                }else{
                    // The image is compressed and uploaded first, and the uploaded image's URL is
                    // what gets sent. The model is held here, so the send still completes when the
                    // screen is left (release) while the upload runs.
                    final FeedBackModel feedBackModel = model;
                    ImageCompressor.compress(filePath, new ImageCompressor.ImageCompressCallback() {
                        @Override
                        public void onSuccess(String newPath) {
                            // The compressed copy is uploaded, not the picked file.
                            feedBackModel.uploadImage(newPath, new FeedBackModel.FeedBackUploadCallback() {
                                @Override
                                public void onSuccess(ImageUrlBean result) {
                                    // The text is sent together with the uploaded URL; for images
                                    // sent from the picker it is empty.
                                    feedBackModel.sendFeedback(content,result.getUrl(),feedbackType + "",
                                            new FeedBackModel.FeedBackSendCallback() {
                                                @Override
                                                public void onSuccess(String result) {
                                                    if (view != null) {
                                                        view.onSendFinished(true);
                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    ToastUtils.showToast("反馈失败!");
                                                    if (view != null) {
                                                        view.onSendFinished(false);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onError() {
                                    ToastUtils.showToast("反馈失败!");
                                    if (view != null) {
                                        view.onSendFinished(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // Compression failing ends the same way as the other failing steps.
                            ToastUtils.showToast("反馈失败!");
                            if (view != null) {
                                view.onSendFinished(false);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void release() {
        // No other method may be called after this, since both fields are now null.
        view = null;
        model = null;
    }

}
