/*
 * Full-screen image viewer that pages through a list of photos, with a position counter and a
 * bottom bar for saving. Callers set the photos and the starting index, then call show. show
 * rebuilds one page view per photo, a new PicPagerAdapter and a page listener that keeps index in
 * step. The adapter calls showBottomBar to slide the bar up; cancel, save and taps on the bar
 * slide it away. dismiss resets index to 0.
 */
package com.lorretia.zjz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.picture.FkPhotosBean;
import com.lorretia.zjz.module.adapter.PicPagerAdapter;
import com.lorretia.zjz.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class PicShowDialog extends Dialog implements View.OnClickListener, PicPagerAdapter.PicPagerListener {
    /**
     * Set to true by the first construction; this class never sets it back.
     */
    public static boolean initialized = false;
    private RelativeLayout picShowLayout;
    private FrameLayout frameLayout;
    private TextView picNumberText;
    private ViewPager viewPager;
    private PicPagerAdapter adapter;
    Context mContext;
    protected UiHelper uiHelper;
    private ArrayList<FkPhotosBean> photos;
    private List<View> viewList;
    private LinearLayout bottomLayout;
    private TextView cancelText;
    private TextView saveText;
    private int index = 0;

    public PicShowDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        mContext = context;
        setContentView(R.layout.fk_fm_pic_dialog);
        initialized = true;
        initViews();
        uiHelper = UiHelper.getInstance(mContext);
        viewList = new ArrayList<>();

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void initViews() {
        picShowLayout = this.findViewById(R.id.gyb_picshow_layout);
        picNumberText = this.findViewById(R.id.content_pic_number);
        viewPager = this.findViewById(R.id.vp);
        frameLayout = this.findViewById(R.id.fl_layout);
        bottomLayout = this.findViewById(R.id.ll_all);
        cancelText = this.findViewById(R.id.tv_cancel);
        saveText = this.findViewById(R.id.tv_save);
        bottomLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        findViewById(R.id.content_pic_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_pic_back:
                dismiss();
                break;
            // No break: after starting the save of the current photo, control falls through and
            // hides the bar, as cancel does.
            case R.id.tv_save:
                adapter.saveImage(index, photos.get(index).getImage());
            case R.id.ll_all:
            case R.id.tv_cancel:
                bottomLayout.setVisibility(View.GONE);
                Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.imagetext_anim_bottom);
                bottomLayout.startAnimation(animation1);
                break;
        }
    }

    public void show() {
        super.show();
        // Refreshes the previous adapter before it is replaced below.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A null photo list becomes an empty one, so show still works and the pager gets no pages.
        if (photos == null) {
            photos = new ArrayList<>();
        }
        viewList.clear();
        for (int i = 0; i < photos.size(); i++) {
            View v;
            // A path containing ".gif" gets layout2 and anything else gets layout1; there is one
            // view per photo, in order.
            if (photos.get(i).getImage().contains(".gif")) {
                v = View.inflate(mContext, R.layout.layout2, null);
            } else {
                v = View.inflate(mContext, R.layout.layout1, null);
            }
            viewList.add(v);
        }
        adapter = new PicPagerAdapter(mContext, photos, viewList, this);
        viewPager.setAdapter(adapter);
        adapter.setListener(this);
        viewPager.setCurrentItem(index);
        // Here the counter is only set for two or more photos; with 3 photos and index 1 it reads
        // 2/3. Page changes update it regardless of the count.
        if (1 < photos.size()) picNumberText.setText((index + 1) + "/" + photos.size());
        // Replaces any listener set by an earlier show.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                picNumberText.setText(position + 1 + "/" + photos.size());
                index = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void dismiss() {
        // Because index is reset here, setIndex must be called again before each show to open on a
        // photo other than the first.
        index = 0;
        super.dismiss();
    }

    public void setPhotos(ArrayList<FkPhotosBean> list) {
        // Stores the caller's list itself, so later changes to it appear on the next show.
        photos = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.imagetext_anim_top);
        bottomLayout.startAnimation(animation1);
    }
}
