/*
 * Defines the contract between the search screen and its presenter. The view draws result pages,
 * previews, errors and the loading and load-more indicators. The presenter runs paged name
 * searches and preview requests.
 */
package com.lorretia.zjz.module.search;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;

public class SearchContract {
    interface SearchView extends BaseView<SearchPresenter> {
        void showSizeList(SelectSizeListBean selectSizeListBean);

        void showPreview(PreviewPhotoListBean previewPhotoListBean);

        void showError(String msg);
        void showLoading();
        void hideLoading();
        void hideLoadMore();
    }

    interface SearchPresenter extends BasePresenter {
        /**
         * pageNo starts at 1. Page 1 tells the view to replace its results.
         */
        void search(String nameMatch, int pageNo);
        void loadPreview(String file, String specId);
    }
}
