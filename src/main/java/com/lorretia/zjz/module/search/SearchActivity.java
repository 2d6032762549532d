/*
 * Shows a searchable list of entries loaded one page at a time, and lets the user pick one entry
 * and go on. Typing restarts the search at page 1. Each page's next cursor decides whether
 * load-more stays on, and onLoadMore asks for pageNo. Tapping a row checks that row and records
 * its id in specId. next() then either opens the camera with that id (type 0), or sends the image
 * from the "imagepath" extra with the id to get a preview, which opens the photo editor. list,
 * selectedPosition, specId and pageNo are shared by the item listener, showSizeList and next().
 */
package com.lorretia.zjz.module.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.editphoto.EditPhotoActivity;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.view.view.ItemListeners;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchContract.SearchView, OnLoadMoreListener {
    private ImageView backButton;
    private EditText searchEdit;
    private TextView searchButton;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private FooterListAdapter adapter;
    /**
     * Handed to the adapter in initData and never replaced, so changes here show after
     * notifyDataSetChanged.
     */
    private List<SelectSizeBean> list = new ArrayList<>();
    private LoadingDialog loadingDialog;

    /**
     * Index of the checked row. It is used to uncheck that row when another is tapped, and it is
     * reset to 0 when page 1 arrives.
     */
    private int selectedPosition;
    private String imagePath;

    /**
     * Read from the "type" extra, defaulting to 0. Only type 1 reads imagePath.
     */
    private int type;
    /**
     * 0 means nothing is selected, and next() refuses to go on.
     */
    private int specId = 0;
    private TextView noDataView;
    /**
     * The page the next search request asks for. It starts at 1 and is raised by showSizeList when
     * more pages exist.
     */
    private int pageNo = 1;

    private SearchContract.SearchPresenter presenter;

    public void setPresenter(SearchContract.SearchPresenter searchPresenter) {
        this.presenter = searchPresenter;
    }

    /**
     * Same effect as setPresenter.
     */
    public void attach(SearchContract.SearchPresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter constructor calls setPresenter(this), which sets presenter. It must run before
        // initData, which calls presenter.search.
        new SearchPresenterImpl(this);
        initViews();
        initData();
    }

    private void initViews() {
        noDataView = findViewById(R.id.search_nodata);
        loadingDialog = new LoadingDialog(this);
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        backButton = findViewById(R.id.search_back);
        backButton.setOnClickListener(this);
        searchEdit = findViewById(R.id.search_searedit);
        searchButton = findViewById(R.id.search_searbutton);
        searchButton.setOnClickListener(this);

        // Pull-to-refresh stays off. Load-more is turned on only after a page that reports more
        // pages.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);// 默认不加载更多
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter creates the adapter here, so the adapter field is set before the item click
        // listener is attached below.
        recyclerView.setAdapter(getAdapter());
        swipeLayout.setOnLoadMoreListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts again from page 1, so showSizeList clears the old results.
                // Typing "ab" sends two page-1 searches, one for "a" and one for "ab".
                pageNo = 1;
                presenter.search(searchEdit.getText().toString().trim(), pageNo);
            }
        });

        adapter.setOnItemClickListener(new ItemListeners.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // NO_POSITION comes back for a view that is no longer bound to an adapter row, and
                // the tap is ignored.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position==RecyclerView.NO_POSITION) {
                    return;
                }
                // Only an unchecked row moves the selection. With row 0 selected, tapping row 3
                // unchecks 0, checks 3, sets selectedPosition to 3 and specId to row 3's id.
                // Tapping an already checked row, or a position at or past list.size() (the
                // footer), keeps the old selection.
                if (position < list.size() && list.get(position).getIsChecked()==0) {
                    list.get(selectedPosition).setIsChecked(0);
                    list.get(position).setIsChecked(1);
                    adapter.notifyDataSetChanged();
                    selectedPosition = position;
                    specId = list.get(position).getId();
                }
                // Runs on every tap that reaches here, so a single tap both selects a row and
                // moves on.
                next();
            }
        });
    }

    private void initData() {
        // The adapter shares this list instance with the activity.
        adapter.setList(list);
        Intent i = getIntent();
        type = i.getIntExtra("type", 0);
        if (type == 1) {
            imagePath = i.getStringExtra("imagepath");
        }
        // The first load is an empty-name search for page 1. The presenter must already be set by
        // onCreate.
        presenter.search("", pageNo);
    }

    private FooterListAdapter getAdapter() {
        // Built lazily, once. SearchAdapter is added as the item adapter that binds each row.
        if (adapter == null) {
            adapter = new FooterListAdapter(this);
            adapter.addItemAdapter(new SearchAdapter(this));
        }
        return adapter;
    }

    @Override
    public void showSizeList(SelectSizeListBean selectSizeListBean) {
        // Stops the load-more spinner for any answer, even one with no data.
        swipeLayout.setLoadingMore(false);
        // A response with null data leaves the list and pageNo unchanged.
        if (selectSizeListBean.getData() != null) {
            // Page 1 means a new search. Old rows and the selection are dropped, so the user has
            // to pick again.
            if (pageNo == 1) {
                list.clear();
                adapter.clear();
                specId = 0;
                selectedPosition = 0;
            }
            // A non-zero next cursor means more pages exist. After page 1 arrives with a cursor,
            // pageNo becomes 2 and onLoadMore asks for page 2. A zero cursor turns load-more off
            // and adds the no-data footer.
            if (selectSizeListBean.getNextCursor() != 0) {
                pageNo++;
                swipeLayout.setLoadMoreEnabled(true);
            } else {
                swipeLayout.setLoadMoreEnabled(false);
                adapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.footview_nodata, null));
            }
            list.addAll(selectSizeListBean.getData());
            // An empty result hides the list and shows the no-data view in its place.
            swipeLayout.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
            noDataView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPreview(PreviewPhotoListBean previewPhotoListBean) {
        // The editor opens only when the preview holds at least one photo. Otherwise nothing
        // happens.
        if (null != previewPhotoListBean.getPhotoList() && previewPhotoListBean.getPhotoList().size() != 0) {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra("previewphotolist", previewPhotoListBean);
            startActivity(intent);
        }
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast2(msg,true);
    }

    @Override
    public void hideLoadMore() {
        swipeLayout.setLoadingMore(false);
    }

    @Override
    public void showLoading() {
        // Both checks keep the dialog from being shown twice or dismissed when it is not showing.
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

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        // Does nothing when there is no input service, no focused view, or no window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        if (view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换键盘的显示与隐藏
     */
    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                this.finish();
                break;
            case R.id.search_searbutton:
                // The search button does not search, because searching runs on each text change.
                // It goes on with the current selection, the same as tapping a row.
                next();
                break;
        }
    }

    private void next() {
        // With no selection, a toast asks the user to choose a size and nothing else happens.
        if (specId == 0) {
            ToastUtils.showToast("请选择尺寸");
            return;
        }
        // Type 0 opens the camera with the id as the int extra "specid". Any other type converts
        // the image at imagePath with ImageUtils.getImageData and sends it with the id as a
        // string. The result comes back through showPreview.
        if (type == 0) {
            Intent intent = new Intent(SearchActivity.this, CameraActivity.class);
            intent.putExtra("specid", specId);
            startActivity(intent);
        } else {
            presenter.loadPreview(ImageUtils.getImageData(imagePath), specId + "");
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the pageNo that showSizeList has already raised, with the current trimmed text.
        presenter.search(searchEdit.getText().toString().trim(), pageNo);
    }
}
