package com.lorretia.zjz.module.search;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.utils.ToastUtils;

/**
 * Registers itself on the view in the constructor, so creating it is enough to wire the screen.
 */
public class SearchPresenterImpl implements SearchContract.SearchPresenter{
    private SearchContract.SearchView view;
    private SearchModel model;
    /** Counts the searches sent; only the answer to the last one is shown. */
    private int searchCount;

    public SearchPresenterImpl(SearchContract.SearchView view){
        this.view = view;
        model = new SearchModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void search(String nameMatch, int pageNo) {
        final int request = ++searchCount;
        model.fetchSizes(nameMatch, pageNo, new SearchModel.SearchCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // A page of a search that a later one replaced (a quick edit) would land on the
                // new results and their page count, so it is dropped.
                if (request == searchCount) {
                    view.showSizeList((SelectSizeListBean) apiResponse.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
                // A failed load-more would otherwise stay loading, and no later pull could load.
                view.hideLoadMore();
            }
        });
    }

    @Override
    public void loadPreview(String file, String specId) {
        view.showLoading();
        model.fetchPreview(file, specId, new SearchModel.SearchCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                // Hidden before branching, so the dialog closes on both a success and a
                // server-reported error. The error's message goes to showError.
                view.hideLoading();
                if (apiResponse.isSucess()){
                    view.showPreview((PreviewPhotoListBean) apiResponse.getData());
                }else{
                    view.showError(apiResponse.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                view.hideLoading();
            }
        });
    }
}
