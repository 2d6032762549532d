/*
 * Shows the photos passed in the launching intent as a six-column grid of colour swatches and a
 * large preview of the selected one. The next button submits the selected photo's number to the
 * print-layout service, and a successful reply opens PreviewActivity. Selection is kept in two
 * places: the beans' checked status, which ColorItemDelegate reads when binding, and the
 * selectedPhoto field, which the next button submits. onCreate must run initViews before
 * loadPhotos, because loadPhotos calls setList on the adapter that initViews creates. The request
 * subscription is kept so that onDestroy can cancel it.
 */
package com.lorretia.zjz.module.editphoto;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.preview.PreviewPrintPhotoBean;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.photo.PhotoService;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.retrofit.ApiClient;
import com.lorretia.zjz.retrofit.callback.ApiResponse;
import com.lorretia.zjz.retrofit.callback.ApiSubscriber;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.DisplayUtils;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.view.view.ItemListeners;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 编辑照片模块
 */
public class EditPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "编辑图片";

    /**
     * Intent extra keys under which the selected photo bean and the layout reply reach
     * PreviewActivity.
     */
    public static final String PREVIEW_PHOTO_BEAN = "previewphotobean";
    public static final String PREVIEW_PRINT_PHOTO_BEAN = "preview_print_photo_bean";

    LinearLayout containerLayout;
    TextView reCameraText;

    private ImageView backButton;
    private ImageView nextButton;
    private SimpleDraweeView photoView;//照片
    private RecyclerView colorRecyclerView;//排版色调
    private FooterListAdapter colorAdapter;

    private LoadingDialog loadingDialog;//loading框

    /**
     * Comes from the intent extra, and checked statuses are changed in place on these beans.
     */
    private List<PreviewPhotoBean> list;//照片列表
    private PreviewPhotoBean selectedPhoto; //选中的照片
    /**
     * Swatch views matched by index with list; the swatch branch of onClick restyles only as many
     * entries as this list holds.
     */
    List<View> colorViews = new ArrayList<>();
    private Subscription printSubscription; //提交排版的请求

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //禁止截屏功能
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_edit_photo);

        initViews();
        loadPhotos();
        PhotoService.trackEvent("picEditPage");
    }

    /**
     * 获取照片列表数据
     */
    private void loadPhotos() {
        Intent intent = getIntent();
        // The "previewphotolist" extra must be present; without it previewPhotoListBean is null
        // and getPhotoList throws NullPointerException.
        PreviewPhotoListBean previewPhotoListBean = (PreviewPhotoListBean) intent.getSerializableExtra("previewphotolist");
        list = previewPhotoListBean.getPhotoList();

        // With a null or empty list, no photo is shown and no swatch is selected.
        if (list != null && list.size() > 0) {
            FrescoLoader.getInstance().loadImage(photoView, list.get(0).getPhotoUrl());
            // The first photo is marked checked before setList, so ColorItemDelegate draws its
            // selection border on the first bind.
            list.get(0).setChekedStatus(1);
            selectedPhoto = list.get(0);
            colorAdapter.setList(list);
            colorAdapter.notifyDataSetChanged();
        }
    }

    //更新选中状态框
    private void updateSelectionStroke(PreviewPhotoBean bean, View colorView) {
        // With no background yet, this builds a full drawable as ColorItemDelegate does. Otherwise
        // it only restrokes the existing background, which must be a GradientDrawable for the cast
        // to succeed.
        if (colorView.getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(DisplayUtils.dipToPx(EditPhotoActivity.this, 3), bean.getChekedStatus() == 0 ? Color.parseColor("#EAEAEA") : getResources().getColor(R.color.template_editphoto_color_stroke));
            bg.setColor(Color.parseColor(bean.getColorTone()));
            colorView.setBackground(bg);
        } else {
            ((GradientDrawable) colorView.getBackground()).setStroke(DisplayUtils.dipToPx(EditPhotoActivity.this, 3), bean.getChekedStatus() == 0 ? Color.parseColor("#EAEAEA") : getResources().getColor(R.color.template_editphoto_color_stroke));
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        containerLayout = ((LinearLayout) findViewById(R.id.mLlContainer));
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.editphoto_back);

        reCameraText = findViewById(R.id.mTvReCarmera);
        reCameraText.setOnClickListener(this);

        nextButton = findViewById(R.id.editphoto_next);

        photoView = findViewById(R.id.editphoto_photo);
        //色彩
        colorRecyclerView = findViewById(R.id.editphoto_color);
        // Six swatches per row.
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        colorRecyclerView.setAdapter(getColorAdapter());
        colorAdapter.setOnItemClickListener(new ItemListeners.ItemClickListener() {
            @Override
            public void onItemClick(View item) {
                // The position is looked up from the RecyclerView at click time, so it matches the
                // current binding of the clicked view.
                int position = colorRecyclerView.getChildAdapterPosition(item);
                selectPhoto(position);
            }
        });

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    //选择照片
    private void selectPhoto(int position) {
        // Only positions from 0 to below list.size() are applied; a swatch awaiting layout has
        // NO_POSITION (-1).
        if (position >= 0 && position < list.size()) {
            // Every status is cleared before the chosen one is set, so exactly one swatch is
            // checked; choosing position 2 of 4 leaves statuses 0,0,1,0. notifyDataSetChanged then
            // rebinds all swatches so their borders follow.
            for (int i = 0; i < list.size(); i++)
                list.get(i).setChekedStatus(0);
            list.get(position).setChekedStatus(1);

            colorAdapter.notifyDataSetChanged();
            FrescoLoader.getInstance().loadImage(photoView, list.get(position).getPhotoUrl());
            selectedPhoto = list.get(position);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editphoto_back: {
                finish();
                break;
            }
            case R.id.editphoto_next: {
                MobclickAgent.onEvent(this, "zm_edit_next");
                // selectedPhoto is set by loadPhotos or selectPhoto, and its photo number is the
                // value sent to the layout service.
                submitPhotoNumber(selectedPhoto.getPhotoNumber());
                break;
            }
            case R.id.template_editphoto_color:
                // The tag must be an Integer position; the cast throws for any other tag.
                int position = (int) view.getTag();
                selectPhoto(position);
                for (int i = 0; i < colorViews.size(); i++) {
                    // Sets the same statuses that selectPhoto just set, then restrokes each
                    // tracked view to match.
                    list.get(i).setChekedStatus(i == position ? 1 : 0);
                    updateSelectionStroke(list.get(i), colorViews.get(i));
                }
                break;
            case R.id.mTvReCarmera:
                startActivity(new Intent(this, CameraActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 显示加载中
     */
    private void showLoading() {
        // The isShowing checks mean repeated calls neither show the dialog twice nor dismiss one
        // that is already closed.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载中
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private FooterListAdapter getColorAdapter() {
        // Creates the adapter once and registers ColorItemDelegate as its item type. initViews
        // relies on this call having assigned colorAdapter before it sets the click listener.
        if (colorAdapter == null) {
            colorAdapter = new FooterListAdapter(this);
            colorAdapter.addItemAdapter(new ColorItemDelegate(this));
        }
        return colorAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts Umeng page and session tracking, which onPause ends.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_edit_mode");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A print answer arriving after the screen closed would start the preview from it.
        if (printSubscription != null) {
            printSubscription.unsubscribe();
        }
    }

    /**
     * 提交排版（已选择的照片）
     */
    private void submitPhotoNumber(String photoNumber) {
        //显示 等待框
        showLoading();

        // The request body is built by LoadDataPostJsonObject from the key "photoNumber" and the
        // photo number. The call runs on an IO thread and its callbacks on the main thread, so
        // they can touch the dialog and start activities.
        printSubscription = ApiClient.createApiService()
                .previewPrintPhoto(LoadDataPostJsonObject.getInstance()
                        .GetStringJsonObj(
                                LoadDataPostJsonObject.getInstance().GetStringToList("photoNumber"),
                                photoNumber))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PreviewPrintPhotoBean>() {
                    @Override
                    public void onSuccess(ApiResponse<PreviewPrintPhotoBean> response) {
                        //隐藏等待框
                        hideLoading();

                        // The dialog is hidden before the success check, so it closes on both
                        // outcomes; an unsuccessful reply leaves the user on this screen.
                        if (response.isSucess()) {
                            Intent intent = new Intent(EditPhotoActivity.this, PreviewActivity.class);
                            // selectedPhoto is read when the reply arrives, so a swatch chosen
                            // while waiting is the one passed to the preview.
                            intent.putExtra(PREVIEW_PHOTO_BEAN, selectedPhoto);
                            intent.putExtra(PREVIEW_PRINT_PHOTO_BEAN, response.getData());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(NetException e) {
                        //隐藏等待框
                        hideLoading();
                    }
                });
    }

}
