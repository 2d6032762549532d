/*
 * Runs a chat-style feedback screen. A RecyclerView lists the user's feedback and the replies, and
 * the user can send text or one picked image. A downward swipe, the cancel button or a tap on the
 * root layout closes the screen. onCreate builds the views in init and creates a
 * FeedBackPresenter. onResume then either sends a pending image path or loads page 1, and the
 * presenter answers through showList and onSendFinished. A successful send reloads page 1, while
 * pulling up fetches older pages by the last list's next cursor and puts them in front. The
 * loadingMore, firstLoad and responseBean fields are shared by these calls and decide whether a
 * request starts and whether the newest reply is shown late.
 */
package com.lorretia.zjz.module.message;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fgh.hjt.R;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.bean.message.FeedBackListBean;
import com.lorretia.zjz.bean.picture.FkPhotosBean;
import com.lorretia.zjz.dialog.LoadingDialog;
import com.lorretia.zjz.dialog.PicShowDialog;
import com.lorretia.zjz.module.imagepicker.ImagePickerHelper;
import com.lorretia.zjz.module.message.feedback.FeedBackLeftDelegate;
import com.lorretia.zjz.module.message.feedback.FeedBackRightDelegate;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.ItemTypes;
import com.lorretia.zjz.utils.KeyboardHelper;
import com.lorretia.zjz.utils.PermissionUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.FooterListAdapter;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener2;
import com.lorretia.zjz.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends FragmentActivity implements View.OnClickListener,
        FeedBackContract.FeedBackViewContract, OnLoadMoreListener,
        OnLoadMoreListener2 {

    @BindView(R.id.rl_top)
    public RelativeLayout rl_top;

    SwipeToLoadLayout swipeLayout;

    RecyclerView recyclerView;

    LinearLayout emptyLayout;

    ImageView addImageButton;

    ImageView sendButton;

    ImageView cancelButton;

    EditText feedbackInput;

    RelativeLayout contentLayout;

    ImageView noDataImage;

    TextView noDataText;

    RelativeLayout rootLayout;

    LinearLayout applyLayout;

    private PicShowDialog picShowDialog;

    public LoadingDialog loadingDialog;

    private String imageUrl;

    private FooterListAdapter adapter;

    /**
     * Holds the last non-null list from the presenter. onLoadMore asks for the page named by its
     * next cursor, and a failed load leaves it unchanged, so a retry asks for the same page again.
     */
    private FeedBackListBean feedBackList;

    /**
     * Set when a list request starts and cleared in showList. While it is set, loadMore and
     * onLoadMore start nothing and only stop the swipe layout's spinner.
     */
    private boolean loadingMore = false;

    /**
     * Start and latest positions of the current gesture on contentLayout; they are compared on
     * ACTION_UP to detect a downward swipe.
     */
    float touchDownX, touchDownY, touchUpX, touchUpY;

    private FeedBackContract.FeedBackPresenterContract presenter;

    /**
     * Request code for the camera permission request made in showDialog.
     */
    private final int cameraPermissionCode = 0x0d;

    /**
     * Request code handed to PermissionUtils together with the rationale dialog shown after a
     * denial.
     */
    private final int cameraRationaleCode = 0x0e;

    private KeyboardHelper keyboardHelper;

    protected Handler mHandler;

    /**
     * Set by showList only for a page-1 list whose last item is a reply, and reset at the start of
     * every non-null list. The delayed runnable reads it when it runs, not when it was posted.
     */
    private FeedBackBean responseBean;//需要延迟显示的回答


    public FeedBackActivity() {
        mHandler = new Handler();
    }


    /**
     * Does the same as setPresenter, so it replaces the presenter created in onCreate.
     */
    public void attachPresenter(FeedBackContract.FeedBackPresenterContract presenter) {
        setPresenter(presenter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load, so the showLoading call in onResume has a dialog to show.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        setContentView(R.layout.activity_feedback);
        init();
        // This must happen before onResume, which calls the presenter at once. The presenter's
        // constructor also registers itself through setPresenter.
        setPresenter(new FeedBackPresenter(this));
        // When this extra is non-empty, the next onResume sends that image instead of loading the
        // list.
        imageUrl = getIntent().getStringExtra("imageurl");

        // Returning true consumes every event on contentLayout, so the click listener set on it in
        // init does not fire; the gesture is handled only here.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        // A gesture without moves ends where it started.
                        touchUpX = touchDownX;
                        touchUpY = touchDownY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a drag that ends more than 25 px below its start closes the screen.
                        // Down at y=100 and up at y=140 gives 40, which closes it; up at y=120 (a
                        // gap of 20) or any upward drag leaves the screen open.
                        if (touchUpY - touchDownY > 0 && Math.abs(touchUpY - touchDownY) > 25) {
                            finish();
                            // Called right after finish, so these slide animations replace the
                            // default exit transition.
                            FeedBackActivity.this.overridePendingTransition(
                                    R.anim.imagetext_anim_top, R.anim.imagetext_anim_bottom);
                        } else if (touchUpY - touchDownY < 0 && Math.abs(touchUpY - touchDownY) > 25) {
                        }
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                showDialog();
                break;
            // Tapping the empty or error view retries page 1.
            case R.id.ll_notada:
                presenter.loadList(1);
                break;
            case R.id.ll:
            case R.id.iv_cancel:
                finish();
                this.overridePendingTransition(R.anim.imagetext_anim_top,
                        R.anim.imagetext_anim_bottom);
                break;
            // Sends the typed text with no image and feedback type 3, then clears the field and
            // hides the keyboard.
            case R.id.iv_send:
                presenter.sendFeedback(feedbackInput.getText().toString(), "", 3);
                feedbackInput.setText("");
                hideKeyboard(feedbackInput, this);
                break;
            case R.id.rl_content:
                break;
            default:
                // Any other click is treated as a tap on an image message whose adapter index is
                // stored in the view's listview_tp_first_index tag.
                int index = (int) v.getTag(R.id.listview_tp_first_index);
                String image = ((FeedBackBean) adapter.getList().get(index)).getImages();
                ArrayList<FkPhotosBean> fkPhotosBeens = new ArrayList<FkPhotosBean>();
                // Collects the image of every message whose type is not "text", in list order,
                // with width and height left at 0.
                for (FeedBackBean itemBean : (List<FeedBackBean>) adapter.getList()) {
                    if (!"text".equals(itemBean.getMsgType())) {
                        FkPhotosBean fkPhotosBean = new FkPhotosBean();
                        fkPhotosBean.setImage(itemBean.getImages());
                        fkPhotosBean.setW(0);
                        fkPhotosBean.setH(0);
                        fkPhotosBeens.add(fkPhotosBean);
                    }
                }
                if (picShowDialog == null) {
                    picShowDialog = new PicShowDialog(this);
                }
                // The viewer opens at the first collected image equal to the tapped one, or at 0
                // if none matches. With images [A, B] and B tapped, the position is 1.
                int position = 0;
                for (int i = 0; i < fkPhotosBeens.size(); i++) {
                    if (image.equals(fkPhotosBeens.get(i).getImage())) {
                        position = i;
                        break;
                    }
                }
                picShowDialog.setPhotos(fkPhotosBeens);
                picShowDialog.setIndex(position);
                picShowDialog.show();
                break;
        }

    }

    public void setPresenter(FeedBackContract.FeedBackPresenterContract presenter) {
        this.presenter = presenter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Page 1 is reloaded each time unless an image path is
        // set; that image is sent once (page 1 is loaded instead when it can't be sent).
        showLoading();
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                if (!loadImage(imageUrl))
                    presenter.loadList(1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                presenter.loadList(1);
            }
            imageUrl = null;
        } else {
            presenter.loadList(1);
        }
    }

    /**
     * Only the new extra is stored here; onResume, which runs next, sends it. getIntent() still
     * returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        imageUrl = intent.getStringExtra("imageurl");
    }

    /**
     * Must run after setContentView, because every view below is looked up in that layout.
     */
    @Override
    public void init() {
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);
        emptyLayout = findViewById(R.id.ll_notada);
        addImageButton = findViewById(R.id.iv_image);
        sendButton = findViewById(R.id.iv_send);
        cancelButton = findViewById(R.id.iv_cancel);
        feedbackInput = findViewById(R.id.et_feedback);
        contentLayout = findViewById(R.id.rl_content);
        noDataImage = findViewById(R.id.iv_nodata);
        noDataText = findViewById(R.id.tv_nodata);
        rootLayout = findViewById(R.id.ll);

        applyLayout = findViewById(R.id.button_apply1);

        // All six views go to onClick, which tells them apart by id.
        emptyLayout.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // Items are drawn by type: "feed" entries by the right-hand delegate and "response"
        // entries by the left-hand one.
        adapter = new FooterListAdapter(this);
        adapter.addDelegate(ItemTypes.getType("feed"),
                new FeedBackRightDelegate(this));
        adapter.addDelegate(ItemTypes.getType("response"),
                new FeedBackLeftDelegate());
        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Only pulling for more is enabled; that pull triggers onLoadMore, which fetches older
        // pages.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        // The empty view starts hidden with a loading text. showList shows it only when a load
        // fails while the list is empty.
        emptyLayout.setVisibility(View.GONE);
        noDataText.setText("数据加载中.....");

        keyboardHelper = new KeyboardHelper(applyLayout);
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // Shifts the input bar up by the keyboard height minus ImageUtils.getBottomOffset.
                // A 700 px keyboard with an offset of 100 scrolls it by 600; hiding the keyboard
                // scrolls it back to 0.
                applyLayout.scrollTo(0, keyboardHeight - ImageUtils.getBottomOffset(FeedBackActivity.this));
            }

            @Override
            public void onKeyboardHide() {
                applyLayout.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void showList(FeedBackListBean list, String message) {
        // Every answer, success or failure, stops the spinner, hides the loading dialog and clears
        // loadingMore, so the next request can start.
        stopLoadingMore();
        hideLoading();
        if (list != null)
            feedBackList = list;
        loadingMore = false;
        // On failure the items already on screen are kept. The error text appears only when
        // nothing is listed yet; otherwise a non-empty server message is shown as a toast.
        if (list == null) {
            if(adapter.getList() == null || adapter.getList().size() == 0){
                emptyLayout.setVisibility(View.VISIBLE);
                noDataText.setText("网络跟着你的bug私奔了");
            }
            if(adapter.getList() != null && adapter.getList().size() > 0){
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                }
            }
        } else {
            //如果最后一条是回答，则暂存，需要延时显示 (page 1 only: an older page keeps its replies in place)
            responseBean = null;
            // A reply is held back only when page 1 has more than one item; a page that is a
            // single reply shows it at once. After a send, page 1 [feed, response] first shows
            // [feed] and gets the response appended about 2000 ms later.
            if (list.getPageNo() == 1 && list.getData().size() > 1 && "response".equals(list.getData().get(list.getData().size() - 1).getFeedbackType())){
                responseBean = list.getData().get(list.getData().size() - 1);
                //非首次加载时先移除，稍后延时显示
                if(!firstLoad){
                    list.getData().remove(list.getData().size() - 1);
                }
            }

            // Page 1 replaces all items and scrolls to the last, newest one. Each older page goes
            // in front, and the list jumps to the top. A page number below 1 changes no items.
            if (list.getPageNo() == 1) {
                adapter.clear();
                adapter.addAll(list.getData());
                emptyLayout.setVisibility(View.GONE);
                recyclerView.scrollToPosition(adapter.getList().size() - 1);
            } else if (list.getPageNo() > 1) {
                adapter.addAllToFront(list.getData());
                recyclerView.scrollToPosition(0);
                emptyLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // A next cursor of 0 means there is no older page, so pulling for more is switched
            // off.
            if (list.getNextCursor() == 0) {
                swipeLayout.setLoadMoreEnabled(false);
                swipeLayout.setLoadingMore(false);
            }

            //首次加载回答不延迟显示
            if(firstLoad){
                firstLoad = false;
            } else { //非首次加载回答延迟显示
                // The runnable runs on the main thread after 2000 ms. It does nothing when no
                // reply is held or the list is empty.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (responseBean != null && adapter != null && adapter.getList() != null && adapter.getList().size() > 0){
                                    adapter.insert(adapter.getList().size(), responseBean);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(adapter.getList().size() - 1);
                                }
                            }
                        },
                        2000);
            }

        }
    }

    @Override
    public void onSendFinished(boolean isSuccess) {
        // A successful send reloads page 1 through loadMore, so the new message and any reply
        // appear; a failure only hides the dialog.
        hideLoading();
        if (isSuccess)
            loadMore();
    }

    /**
     * Requests page 1 unless a load is already running. In that case it only stops the spinner,
     * and the dialog it showed stays up until that load's showList hides it.
     */
    @Override
    public void loadMore() {
        showLoading();
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadList(1);
        } else
            stopLoadingMore();
    }


    /**
     * Called by the swipe layout when the user pulls for more. It asks for the page given by the
     * last list's next cursor, or 0 before any list has arrived.
     */
    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadList((feedBackList != null) ? feedBackList.getNextCursor() : 0);
        } else
            stopLoadingMore();
    }


    private void stopLoadingMore() {
        swipeLayout.setLoadingMore(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.release();
        // Releasing the presenter drops its view, so answers that arrive after this no longer
        // reach the destroyed screen.
        presenter.release();
        presenter = null;
    }

    /**
     * 是否首次加载
     */
    private boolean firstLoad = true;

    /**
     * Asks for the camera permission and opens the picker with capture once it is granted. After a
     * denial, a rationale dialog still opens the picker on confirm and does nothing on cancel. The
     * chosen path comes back in onActivityResult.
     */
    private void showDialog() {
        PermissionUtils.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                cameraPermissionCode,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ImagePickerHelper.openPickerWithCapture(FeedBackActivity.this, 1);
                    }

                    @Override
                    public void onDenied() {
                        PermissionUtils.showPermissionDialog(FeedBackActivity.this,
                                FeedBackActivity.this.getString(R.string.need_permission_camera),
                                new PermissionUtils.PermissionDenyCallback() {
                                    @Override
                                    public void onConfirm() {
                                        ImagePickerHelper.openPickerWithCapture(FeedBackActivity.this, 1);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }, cameraRationaleCode);
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that the callback given in showDialog gets called.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to PermissionUtils with its request code before the picker check
        // runs.
        PermissionUtils.onActivityResult(requestCode, this);
        if (requestCode == ImagePickerHelper.REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first picked path is sent. A false result from loadImage, for a missing or
            // undecodable file, is dropped without a message.
            List<String> mMatisseResult = Matisse.obtainPathResult(data);
            if (mMatisseResult != null && mMatisseResult.size() > 0) {
                if (!TextUtils.isEmpty(mMatisseResult.get(0)))
                    try {
                        loadImage(mMatisseResult.get(0));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Decodes at half size: with inSampleSize 2, an image of 4000x3000 becomes 2000x1500. If the
     * file is missing, is no image or decoding runs out of memory, nothing is sent and false is
     * returned. The presenter receives the file path, not the decoded bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean loadImage(String imagePath) throws FileNotFoundException {
        File file = new File(imagePath);
        if (file.exists()) {
            // A file that exists but can't be opened still throws FileNotFoundException to the
            // caller.
            FileInputStream inputStream = new FileInputStream(imagePath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 2;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            } catch (OutOfMemoryError e) {
                return false;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // the bitmap is already decoded
                }
            }
            if (bitmap == null)
                return false;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (file.length() > 300 * 1024) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // The image goes out with empty text and feedback type 3; the presenter compresses and
            // uploads the file itself.
            presenter.sendFeedback("", imagePath, 3);
            // Frees the pixel memory at once, since the bitmap is not used after this.
            bitmap.recycle();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏键盘并清空输入框
     */
    public void hideKeyboard(EditText editText, Context activity) {

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
    }

    public void showLoading() {
        // Both helpers check the dialog's state first, so repeated calls do nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
