/*
 * Loads the size list once on create and shows it as a single-choice list. A tap moves the check
 * mark and records specId, and next either starts the camera or hands the picture and size to the
 * confirm presenter, whose answer comes back through showPreviewPhotos or showError. The list,
 * selectedPosition and specId are shared by the load, the tap handler and next, and every fresh
 * load clears the choice. showLoading and hideLoading bracket the size request, and both of its
 * outcomes close the dialog.
 */
package com.lorretia.zjz.module.selectsize;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.camera.PictureConfirmContract;
import com.lorretia.zjz.module.camera.PictureConfirmPresenter;
import com.lorretia.zjz.module.editphoto.EditPhotoActivity;
import com.lorretia.zjz.module.search.SearchActivity;
import com.lorretia.zjz.module.search.SearchAdapter;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.view.view.ItemListeners;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the photo sizes (photo/spec/list) to choose one. Extras: "type" 0 (default) goes on to the
 * camera with the chosen "specid"; type 1 carries "imagepath", an already confirmed picture, which is
 * sent with the chosen size to photo/preview (through the confirm screen's presenter) before the
 * colour screen opens. The search entry opens SearchActivity with the same type and image path.
 */
public class SelectSizeActivity extends BaseActivity implements View.OnClickListener, PictureConfirmContract.View {

    private RecyclerView recyclerView;
    private TextView noDataView;
    private FooterListAdapter adapter;
    /**
     * Filled in place by showSizeList; the tap handler indexes into it directly, so a position
     * here must match the adapter's row.
     */
    private List<SelectSizeBean> list = new ArrayList<>();
    private LoadingDialog loadingDialog;

    private int type;
    private String imagePath;
    /**
     * 0 means no size is chosen yet.
     */
    private int specId = 0;
    /**
     * Index of the item last marked checked. It starts at 0 and is reset by each load, so the
     * first tap unchecks item 0 before checking the tapped one.
     */
    private int selectedPosition = 0;

    private PictureConfirmContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_size);
        // The new presenter object is not kept here; the presenter field is filled only through
        // setPresenter, and next() for type 1 relies on that having happened.
        new PictureConfirmPresenter(this);

        // A missing "type" gives 0, the camera path; imagePath is then null and is only read for
        // type 1 or handed on to search.
        type = getIntent().getIntExtra("type", 0);
        imagePath = getIntent().getStringExtra("imagepath");

        initViews();
        // Runs after initViews because showSizeList writes to recyclerView, noDataView and
        // adapter.
        loadSizes();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        noDataView = findViewById(R.id.selectsize_nodata);
        findViewById(R.id.selectsize_back).setOnClickListener(this);
        findViewById(R.id.selectsize_search).setOnClickListener(this);
        findViewById(R.id.selectsize_next).setOnClickListener(this);

        recyclerView = findViewById(R.id.selectsize_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FooterListAdapter(this);
        adapter.addItemAdapter(new SearchAdapter(this));
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemListeners.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // NO_POSITION comes back while the list is being laid out, and positions at or
                // past list.size() are not size rows, so both are ignored.
                if (position == RecyclerView.NO_POSITION || position >= list.size()) {
                    return;
                }
                // The old row is unchecked before the new one is checked, so tapping the same row
                // again leaves it checked. Example: with row 0 chosen, a tap on row 2 sets row 0
                // to 0 and row 2 to 1, then stores 2 and row 2's id.
                list.get(selectedPosition).setIsChecked(0);
                list.get(position).setIsChecked(1);
                selectedPosition = position;
                // An item whose id is 0 would still read as no choice in next().
                specId = list.get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadSizes() {
        // Shown before the request; both the success and the failure branch hide it.
        showLoading();
        ApiClient.createApiService().getSpecList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SelectSizeListBean>() {
                    @Override
                    public void onSuccess(ApiResponse<SelectSizeListBean> response) {
                        hideLoading();
                        if (response.isSucess()) {
                            // The data may be null; showSizeList then shows an empty list.
                            showSizeList(response.getData());
                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        hideLoading();
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }

    private void showSizeList(SelectSizeListBean bean) {
        list.clear();
        // The old choice is dropped because its index and id may not exist in the new list.
        specId = 0;
        selectedPosition = 0;
        if (bean != null && bean.getData() != null) {
            list.addAll(bean.getData());
        }
        // An empty list hides the list and shows the no-data view instead.
        recyclerView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectsize_back:
                finish();
                break;
            case R.id.selectsize_search:
                Intent intent = new Intent(this, SearchActivity.class);
                // Type and image path are handed on, so a size found by search can continue down
                // the same path.
                intent.putExtra("type", type);
                intent.putExtra("imagepath", imagePath);
                startActivity(intent);
                break;
            case R.id.selectsize_next:
                next();
                break;
        }
    }

    /**
     * Needs a chosen size. Type 0 takes it to the camera; type 1 asks for the previews of imagePath
     * in that size.
     */
    private void next() {
        if (specId == 0) {
            ToastUtils.showToast("请选择尺寸");
            return;
        }
        if (type == 0) {
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("specid", specId);
            startActivity(intent);
        } else {
            // The size id goes out as a decimal string, e.g. 12 becomes "12"; the picture is read
            // from imagePath at click time.
            presenter.upload(ImageUtils.getImageData(imagePath), specId + "");
        }
    }

    @Override
    public void setPresenter(PictureConfirmContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPreviewPhotos(PreviewPhotoListBean previewPhotoListBean) {
        // A null or empty preview list opens nothing and shows no message.
        if (previewPhotoListBean.getPhotoList() != null && previewPhotoListBean.getPhotoList().size() != 0) {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra("previewphotolist", previewPhotoListBean);
            startActivity(intent);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * The picture was confirmed before this screen opened, so the presenter's confirm is never asked
     * here and nothing follows it.
     */
    @Override
    public void navigateNext() {

    }

    @Override
    public void showLoading() {
        // The checks keep a second call from showing the dialog twice and avoid the null dialog
        // before initViews runs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
