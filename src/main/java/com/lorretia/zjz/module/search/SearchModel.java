/*
 * Wraps the two search-screen requests. Each runs on the io scheduler and reports on the Android
 * main thread through a SearchCallback, so callbacks can touch views directly. fetchSizes sorts
 * server answers by their success flag itself, while fetchPreview leaves that check to the caller.
 * Network errors become the same fixed message in both.
 */
package com.lorretia.zjz.module.search;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

public class SearchModel {
    public void fetchSizes(String nameMatch, int pageNo, final SearchCallback callback){
        // One request per call. The page number and name filter go to searchSpecs as they are.
        ApiClient.createApiService()
                .searchSpecs(nameMatch, pageNo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SelectSizeListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<SelectSizeListBean> apiResponse) {
                        // A server answer with its success flag off goes to onFailure with the
                        // server's message, so onSuccess always carries a successful response.
                        if (apiResponse.isSucess()){
                            callback.onSuccess(apiResponse);
                        }else{
                            callback.onFailure(apiResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        // Network errors reach the caller only as this fixed message. The
                        // exception itself is not passed on.
                        callback.onFailure("网络不给力");
                    }
                });
    }

    /**
     * The request body maps the keys "file" and "specId" in order to imageData and specid. Every
     * server response goes to onSuccess whatever its success flag, so the caller checks
     * isSucess(). A network error shows a toast here and then calls callback.onFailure.
     */
    public void fetchPreview(String imageData, String specid, final SearchCallback callback){
        ApiClient.createApiService()
                .previewPhotos(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("file", "specId"), imageData, specid))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PreviewPhotoListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<PreviewPhotoListBean> apiResponse) {
                callback.onSuccess(apiResponse);
            }

            @Override
            public void onFailure(NetException e) {
                ToastUtils.showToast("网络不给力");
                callback.onFailure("网络不给力");
            }
        });
    }

    /**
     * onFailure always gets a message to show. In this file it is either the server's message or
     * the fixed network text.
     */
    interface SearchCallback{
        void onSuccess(ApiResponse apiResponse);
        void onFailure(String msg);
    }
}
