/*
 * Connects the album view to AlbumModel. The view triggers loads and deletes here. The model's
 * callbacks then check the response's success flag. A successful response is passed back to the
 * view. A server-reported failure shows the server message as a toast. A network failure shows a
 * fixed toast.
 */
package com.lorretia.zjz.module.album;

import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.utils.ToastUtils;

public class AlbumPresenter implements AlbumContract.Presenter {
    private AlbumContract.View view;
    private AlbumModel model;
    
    public AlbumPresenter(AlbumContract.View view) {
        this.view = view;
        // The view is registered before model is created. If setPresenter calls loadAlbumList or
        // deletePhoto right away, model is still null at that point.
        view.setPresenter(this);
        model=new AlbumModel();
    }
    
    @Override
    public void start() {
    
    }
    
    @Override
    public void loadAlbumList(int page) {
        model.loadAlbumList(page,new AlbumModel.AlbumCallback() {
            @Override
            public void onSuccess(ApiResponse o) {
                if (o.isSucess()){
                    // The cast matches getAlbumList's response type; the data is handed to the
                    // view without a null check.
                    view.showAlbumList((AlbumListBean)o.getData());
                }else {
                    ToastUtils.showToast2(o.getMessage(),true);
                }
            }

            @Override
            public void onFailure() {
                // This runs only for transport failures. Server-side errors go through the
                // isSucess branch with the server's message instead.
                ToastUtils.showToast2("网络不给力",true);
            }
        });
    }
    
    @Override
    public void deletePhoto(String id) {
        model.deletePhoto(id,new AlbumModel.AlbumCallback() {
            @Override
            public void onSuccess(ApiResponse o) {
                if (o.isSucess()){
                    view.showDeleteSuccess();
                }else {
                    ToastUtils.showToast2(o.getMessage(),true);
                }
            }
            
            @Override
            public void onFailure() {
                ToastUtils.showToast2("网络不给力",true);
            }
        });
    }
    
}
