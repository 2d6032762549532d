/*
 * Home screen that sends the user to the album, the size-selection screen or the profile screen,
 * and asks for storage and phone-state permissions each time it is created. While alive it
 * registers itself in MyApplication.instance. It runs an update check only when the date stored by
 * LoginManager is not today. The trackOnStart flag lets onStart skip the homePage event when the
 * user returns from a screen this activity opened. Saved state holds the update flag and a
 * snapshot of granted permissions, so a recreation after a permission was revoked restarts the app
 * from the splash screen.
 */
package com.lorretia.zjz.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fgh.hjt.R;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.module.mine.MineActivity;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.selectsize.SelectSizeActivity;
import com.lorretia.zjz.module.splash.SplashActivity;
import com.lorretia.zjz.module.track.EventTracker;
import com.lorretia.zjz.utils.DateUtils;
import com.lorretia.zjz.utils.ImageUtils;
import com.lorretia.zjz.utils.LocalOrderStore;
import com.lorretia.zjz.utils.LoginManager;
import com.lorretia.zjz.utils.PermissionUtils;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.UserPrefs;
import com.lorretia.zjz.log.AppLogger;
import com.lorretia.zjz.module.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles clicks for all three entry buttons through onClick, switching on the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "主页";
    private ImageView albumButton;
    private RelativeLayout takePictureLayout;
    private ImageView mineButton;
    View tipView;
    /**
     * Given to PermissionUtils.requestPermissions, so onRequestPermissionsResult can match the
     * result to this request.
     */
    private final int permissionRequestCode = 13;
    private final int settingsRequestCode = 14;
    private final int thirdRequestCode = 15;

    /**
     * Cleared in onClick and set back to true by the next onStart, so only a start that follows
     * one of this screen's own navigations skips the homePage event.
     */
    private boolean trackOnStart = true;
    /**
     * Millisecond time of the last back press that showed the exit toast; starting at 0 makes the
     * first press always take the toast branch.
     */
    private long lastBackPressTime = 0;
    private boolean hasCheckedUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static reference read through MyApplication; onDestroy sets it back to null.
        MyApplication.instance = this;
        tipView = findViewById(R.id.mViewTip);

        albumButton = findViewById(R.id.album);
        takePictureLayout = findViewById(R.id.takepictrue_layout);
        mineButton = findViewById(R.id.mine);

        albumButton.setOnClickListener(this);
        takePictureLayout.setOnClickListener(this);
        mineButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // restoreState may already have called finish() to restart from the splash screen, so
            // the rest of setup is skipped.
            if (isFinishing()) {
                return;
            }
        }


        // A launch tagged target_payactivity opens the order detail at once; a recreation does not
        // open it again. The tag and the order extra are passed along.
        String targetView = getIntent().getStringExtra("key_intent_target");
        if(savedInstanceState == null && TextUtils.equals(targetView, "target_payactivity")){
            Intent intent=new Intent(MainActivity.this,OrderDetailActivity.class);
            intent.putExtra("key_intent_target","target_payactivity");
            intent.putExtra("order",getIntent().getSerializableExtra("order"));
            startActivity(intent);
        }
        // Runs on every creation, recreations included, so permissions revoked in the meantime are
        // asked for again.
        requestPermissions();

        // Today is formatted and then parsed again as yyyy-MM-dd, so both sides of isSameDay are
        // whole days; if the stored date string equals today's string, no check runs.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(date);
        if (!hasCheckedUpdate) {
            if (!DateUtils.isSameDay(DateUtils.parse(today, "yyyy-MM-dd"), DateUtils.parse(LoginManager.getInstance().getLastCheckDate(), "yyyy-MM-dd"))) {
                // Set before the check starts, and onSaveInstanceState saves it, so the check
                // cannot repeat within this activity's life.
                hasCheckedUpdate = true;
                LoginManager.getInstance().setLastCheckDate(today);
                UpdateChecker.getInstance(this).checkUpdate();
            }
        }
    }

    /**
     * On denial, offers a dialog whose exit choice closes this activity; settingsRequestCode is
     * passed so the later return reaches onActivityResult and then PermissionUtils.
     */
    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionUtils.requestPermissions(this, permissions, permissionRequestCode, new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
            }
            @Override
            public void onDenied() {
                PermissionUtils.showPermissionDialog(MainActivity.this,
                        MainActivity.this.getString(R.string.need_permission_splash),
                        new PermissionUtils.PermissionDenyCallback() {
                            @Override
                            public void onCancel() {
                            }
                            @Override
                            public void onExit() {
                                MainActivity.this.finish();
                            }
                        }, settingsRequestCode);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start because an order may be stored or cleared while another screen is
        // in front.
        boolean has = LocalOrderStore.getInstance().hasLocalOrder();
        tipView.setVisibility(has ? View.VISIBLE : View.GONE);
        if (trackOnStart) {
            EventTracker.track("homePage");
        } else {
            trackOnStart = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Marks the coming stop and start as this screen's own navigation; see trackOnStart.
        trackOnStart = false;
        switch (view.getId()) {
            case R.id.album:
                MobclickAgent.onEvent(MainActivity.this, "zm_sy_xc");
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            case R.id.takepictrue_layout:
                MobclickAgent.onEvent(MainActivity.this, "zm_sy_pz");
                Intent intent = new Intent(this, SelectSizeActivity.class);
                // Passes type 0 to SelectSizeActivity.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.mine:
                MobclickAgent.onEvent(MainActivity.this, "zm_sy_me");
                startActivity(new Intent(this, MineActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to PermissionUtils, the same helper that sent the request
        // from requestPermissions.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded; resultCode and data are not used.
        PermissionUtils.onActivityResult(requestCode, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isCheck", hasCheckedUpdate);
        // Records the current permission list so restoreState can compare it with the list at
        // recreation time.
        outState.putStringArrayList("permission", ImageUtils.getPermissionList(this));
        super.onSaveInstanceState(outState);
    }

    protected void restoreState(Bundle savedInstanceState) {
        hasCheckedUpdate = savedInstanceState.getBoolean("isCheck");
        if (null != savedInstanceState) {
            // restart from the splash screen when permissions changed while in the background
            ArrayList<String> savedPermissions = savedInstanceState.getStringArrayList("permission");
            // If a permission in the saved list is now rejected, the splash screen starts as a
            // new, cleared task and this activity finishes; onCreate then stops early through
            // isFinishing().
            if (ImageUtils.hasRejectedPermission(ImageUtils.getPermissionList(this), savedPermissions)) {
                AppLogger.error("某些权限被拒绝");
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.instance = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events sent while the key is held down.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Two-press exit within 2000 ms. Example: a press at t shows the toast; a press at
            // t+1500 clears UserPrefs and finishes; a press at t+2500 shows the toast again and
            // resets the timer.
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                UserPrefs.getInstance().clearAll();
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.showToast("再按一次退出证件照相机");
            }
            // Consumes the back key so the default handling does not close the screen on the first
            // press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(MainActivity.this, "zm_sy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
