package com.lorretia.zjz.module.album;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.view.view.FooterListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's photos (photo/list), one a page, swiped sideways. The next page is asked for when the
 * last photo shown is reached while the server reports more (nextCursor not 0). Each photo's delete
 * button deletes it (photo/delete); with no photos the empty state shows.
 */
public class AlbumActivity extends BaseActivity implements AlbumContract.View, View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    private FooterListAdapter adapter;
    private List<ALbumBean> list = new ArrayList<>();

    private AlbumContract.Presenter presenter;

    /**
     * The page to ask for next; 0 once the server reports the last page.
     */
    private int nextPage = 1;
    /**
     * The last page asked for, so reaching the end again does not ask for it twice.
     */
    private int requestedPage = 0;
    private int deletingPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        new AlbumPresenter(this);
        initViews();
        loadPage(1);
    }

    private void initViews() {
        findViewById(R.id.album_back).setOnClickListener(this);
        emptyView = findViewById(R.id.album_empty);
        recyclerView = findViewById(R.id.album_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new FooterListAdapter(this);
        // The delete buttons share this listener; each is tagged with its photo's position.
        adapter.addItemAdapter(new AlbumItemAdapter(this));
        adapter.setList(list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (list.size() > 0 && layoutManager.findLastVisibleItemPosition() == list.size() - 1) {
                    loadPage(nextPage);
                }
            }
        });
    }

    private void loadPage(int page) {
        if (page == 0 || page <= requestedPage) {
            return;
        }
        requestedPage = page;
        presenter.loadAlbumList(page);
    }

    @Override
    public void setPresenter(AlbumContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAlbumList(AlbumListBean albumListBean) {
        if (requestedPage == 1) {
            list.clear();
        }
        if (albumListBean.getData() != null) {
            list.addAll(albumListBean.getData());
        }
        nextPage = albumListBean.getNextCursor();
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showDeleteSuccess() {
        if (deletingPosition >= 0 && deletingPosition < list.size()) {
            list.remove(deletingPosition);
        }
        deletingPosition = -1;
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private void updateEmptyState() {
        recyclerView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_back) {
            finish();
        } else if (v.getId() == R.id.album_delete_layout) {
            int position = (int) v.getTag();
            if (position < list.size()) {
                deletingPosition = position;
                presenter.deletePhoto(list.get(position).getId());
            }
        }
    }
}
