package com.lorretia.zjz.module.photo;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;

/**
 * Fire-and-forget delete. Both the response and any error are ignored, so callers get no result.
 */
public class PhotoService {
    
    public static void deletePhotoById(String photoId){
        ApiClient.getApiService().deletePhotoById(photoId)
                .g(rx.f.c.JL())
                .d(rx.a.b.a_2.Gf())
                .d(new ApiSubscriber<ResultBean>() {
                    @Override
                    public void onNext(ApiResponse<ResultBean> o) {
        
                    }
    
                    @Override
                    public void onError(NetException e) {
        
                    }
                });
    }
    
}
