package com.lorretia.zjz.module.album;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.album.AlbumListBean;

/**
 * The album screen's view and presenter. loadAlbumList takes a page number starting at 1; deletePhoto
 * takes the photo's id.
 */
public class AlbumContract {

    interface View extends BaseView<Presenter> {
        void showAlbumList(AlbumListBean albumListBean);

        void showDeleteSuccess();
    }

    interface Presenter extends BasePresenter {

        void loadAlbumList(int page);

        void deletePhoto(String id);
    }
}
