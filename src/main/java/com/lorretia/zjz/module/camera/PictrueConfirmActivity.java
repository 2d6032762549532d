/*
 * Shows the captured photo and lets the user either leave or confirm it. Confirm goes through the
 * presenter to a status check. On success, navigateNext does one of two things. For type 0 it
 * uploads the image with its spec id and opens EditPhotoActivity with the returned previews. For
 * any other type it passes the image path to SelectSizeActivity. The presenter calls back into
 * this screen for the loading dialog, errors and results.
 */
package com.lorretia.zjz.module.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fgh.hjt.R;
import com.lorretia.zjz.base.BaseActivity;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.module.editphoto.EditPhotoActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.utils.DialogHelper;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.fresco.FrescoLoader;
import com.umeng.analytics.MobclickAgent;

public class PictrueConfirmActivity extends BaseActivity implements View.OnClickListener, PictureConfirmContract.View {


    public static final String EXTRA_IMAGE_PATH = "pictrueconfirm_imagepath";


    private SimpleDraweeView imageView;
    private TextView confirmButton, cancelButton;

    private String specId;
    private int type;
    private String imagePath;

    private LoadingDialog loadingDialog;

    private PictureConfirmContract.Presenter presenter;

    /**
     * Casts without checking, so only a PictureConfirmContract.Presenter may be passed.
     */
    public void bindPresenter(Object presenter) {
        setPresenter((PictureConfirmContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrueconfirm);

        // The presenter constructor calls setPresenter on this view, which fills the presenter
        // field, so it must run before any click reaches onClick.
        new PictureConfirmPresenter(this);

        initViews();
        initData();
    }

    private void initViews() {

        imageView = findViewById(R.id.pictruecancelconnfirm_image);
        confirmButton = findViewById(R.id.pictrueconfirm);
        cancelButton = findViewById(R.id.pictruecancel);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        loadingDialog = new LoadingDialog(this, 1);
    }


    private void initData() {
        // A missing type reads as 0, which is the upload path. specId is only read on that path
        // and stays null otherwise.
        type = getIntent().getIntExtra("type",0);
        imagePath = getIntent().getStringExtra("imagepath");
        if (type == 0) {
            specId = getIntent().getStringExtra("specid");
        }

        FrescoLoader.getInstance().loadImage(imageView, imagePath);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pictruecancel:
                MobclickAgent.onEvent(this,"zm_camera_cancle");
                finish();
                break;

            case R.id.pictrueconfirm:
                // The confirm event is recorded only when a presenter exists, after the request
                // has started.
                if(presenter != null){
                    presenter.confirm();
                    MobclickAgent.onEvent(this,"zm_camera_confirm");
                }
                break;

        }
    }

    public void setPresenter(PictureConfirmContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPreviewPhotos(PreviewPhotoListBean previewPhotoListBean) {
        // A null or empty photo list leaves the user on this screen with no message.
        if (previewPhotoListBean.getPhotoList() != null && previewPhotoListBean.getPhotoList().size() != 0) {
            Intent intent = new Intent(this, EditPhotoActivity.class);
            intent.putExtra("previewphotolist", previewPhotoListBean);
            startActivity(intent);

            Log.d("112233", "showPreviewPhoto: pictrue");
        }
    }

    @Override
    public void showError(String msg) {
        // Only the confirm button finishes this screen. The cancel callback does nothing here, so
        // the photo stays shown.
        DialogHelper.show(this, "提示", msg, "确定", "取消", new DialogHelper.ConfirmListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void navigateNext() {
        if(type == 0){
            // Runs only after the status check in confirm has succeeded. ImageUtils turns the file
            // at imagePath into data, which is sent with the spec id from the intent.
            presenter.upload(ImageUtils.getImageData(imagePath), specId);
        }else{
            Intent intent = new Intent(PictrueConfirmActivity.this, SelectSizeActivity.class);//选择尺寸的界面
            intent.putExtra("type",1);
            intent.putExtra("imagepath",imagePath);
            startActivity(intent);
        }

    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless.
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
