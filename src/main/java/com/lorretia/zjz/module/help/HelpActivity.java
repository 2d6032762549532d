/*
 * Shows a list of help questions whose answers expand on tap, each with up to three images that
 * open in a zoom dialog. onCreate creates HelpPresenter, whose constructor calls back
 * setPresenter, so presenter is set before loadHelpData uses it. The presenter asks HelpModel for
 * the list and hands the result to showHelpList, which appends it to the list the adapter already
 * holds. This activity is the click listener for the back button and for the row views that
 * HelpItemDelegate binds, dispatching by view id and reading positions or URLs from view tags.
 */
package com.lorretia.zjz.module.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.help.HelpBean;
import com.lorretia.zjz.bean.help.HelpListBean;
import com.lorretia.zjz.dialog.ZoomImageDialog;
import com.lorretia.zjz.view.view.FooterListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助模块
 */
public class HelpActivity extends Activity implements View.OnClickListener, HelpContract.View {
    private HelpContract.Presenter presenter;

    private ImageView backButton;
    private RecyclerView helpRecyclerView;

    private FooterListAdapter helpAdapter;
    /**
     * The same list instance is given to the adapter in initViews, so appending to it and
     * notifying is enough to show new rows.
     */
    private List<HelpBean> list = new ArrayList<>();
    private ZoomImageDialog helpDialog; //帮助中图片放大弹窗

    @Override
    public void setPresenter(HelpContract.Presenter presenter) {
        storePresenter(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        /*使用 mvp 框架*/
        new HelpPresenter(this);

        initViews();
        loadHelpData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backButton = findViewById(R.id.help_back);
        helpRecyclerView = findViewById(R.id.help_list);
        helpRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        helpRecyclerView.setAdapter(getHelpAdapter());
        helpAdapter.setList(list);

        backButton.setOnClickListener(this);
        helpDialog = new ZoomImageDialog(this);
    }

    /**
     * 加载帮助数据
     */
    private void loadHelpData() {
        presenter.loadHelpList();
    }

    public void storePresenter(HelpContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHelpList(HelpListBean helpListBeans) {
        if(helpListBeans != null && helpListBeans.getHelpList() != null && helpListBeans.getHelpList() != null) {
            // Rows are appended, so a second load adds them again after the existing ones.
            list.addAll(helpListBeans.getHelpList());
            helpAdapter.notifyDataSetChanged();
        }
    }

    public FooterListAdapter getHelpAdapter() {
        if(helpAdapter == null) {
            helpAdapter = new FooterListAdapter(this);
            // The delegate receives this activity as the listener for its question rows and
            // images.
            helpAdapter.addItemAdapter(new HelpItemDelegate(this));
        }

        return helpAdapter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_back: {
                finish();
                break;
            }
            case R.id.template_help_image1: {
                // Image tags are URL strings set by HelpItemDelegate.
                showHelpDialog((String)view.getTag());
                break;
            }
            case R.id.template_help_image2: {
                showHelpDialog((String)view.getTag());
                break;
            }
            case R.id.template_help_image3: {
                showHelpDialog((String)view.getTag());
                break;
            }
            case R.id.template_help_questionlayout: {
                // The row tag is the Integer position set by HelpItemDelegate; flipping isopen and
                // rebinding expands or collapses that answer.
                int position = (int) view.getTag();
                if(position >= 0 && position < list.size()) {
                    list.get(position).setIsopen(!list.get(position).getIsopen());
                    helpAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    //显示帮助中具体的图片
    private void showHelpDialog(String url) {
        if (helpDialog != null) {
            helpDialog.loadImage(url);
            helpDialog.show();
        }
    }
}
