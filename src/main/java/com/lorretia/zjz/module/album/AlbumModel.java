/*
 * Runs the album network calls: fetching a page of the list and deleting a photo by id. Each call
 * builds a request from ApiClient's service and subscribes with an ApiSubscriber. That subscriber
 * forwards the response or failure to a single AlbumCallback. The presenter supplies that callback
 * and decides how to handle success flags and messages.
 */
package com.lorretia.zjz.module.album;

import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

public class AlbumModel {
    
    /**
     * page is passed to getAlbumList unchanged; no range check is done here.
     */
    public void loadAlbumList(int page,final AlbumCallback callback){
        // Subscribes on the io scheduler and delivers on the main thread, so the callback runs on
        // the main thread.
        ApiClient.createApiService().getAlbumList(page)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AlbumListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<AlbumListBean> o) {
                        callback.onSuccess(o);
                    }
    
                    @Override
                    public void onFailure(NetException e) {
                        // The NetException is dropped, so callers cannot tell one kind of network
                        // failure from another.
                        callback.onFailure();
                    }
                });
    }
    
    public void deletePhoto(String id,final AlbumCallback callback){
        // The request body is built by LoadDataPostJsonObject from a key list holding "photoId"
        // and the value id. It runs on the same io and main-thread schedulers as loadAlbumList.
        ApiClient.createApiService().deletePhoto(LoadDataPostJsonObject.getInstance()
        .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoId"),id))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onSuccess(ApiResponse<ResultBean> o) {
                        callback.onSuccess(o);
                    }

                    @Override
                    public void onFailure(NetException e) {
                        callback.onFailure();
                    }
                });
    }
    
    /**
     * Both calls share this raw callback, so onSuccess receives an untyped ApiResponse. Callers
     * must cast getData to the type of the call they made.
     */
    interface AlbumCallback{
        void onSuccess(ApiResponse o);
        void onFailure();
    }
    
}
