/*
 * Shows a probe-connection guide and moves on once DeviceManager reports a probe. onCreate goes
 * straight to probe selection if a probe is already connected; otherwise initView builds the guide
 * and starts a TimerTask that polls every 50 ms on the Timer's thread, then hops to the UI thread
 * to navigate. The back_without_licenced extra keeps the guide up: polling still stops on
 * connection, but nothing is opened. A standalone button, shown by onResume's licence and
 * preference checks, leads to HomeActivity instead.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.AutoCheck.AutoCheckActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 *    * declaration : 连接设备检测指引页
 */
public class ConnectActivity extends BaseActivity {

    // TAG
    private static final String TAG = "ConnectActivity";

    // 上下文
    private Context context;

    // Timer
    private Timer timer;
    /**
     * Created in initView together with timer; both stay null when onCreate jumps straight to
     * probe selection, which is why onDestroy null-checks them.
     */
    private TimerTask task;

    // 返回是否未授权
    private boolean mLicenceBackWithoutLicenced;
    private Button buttonStandaloneMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is absent, so a plain launch takes the auto-routing
        // path.
        mLicenceBackWithoutLicenced = getIntent().getBooleanExtra("back_without_licenced", false);
        if (mLicenceBackWithoutLicenced) {
            // 初始化视图
            initView();
            // Returning here skips the USB open below, but initView has already opened the USB
            // devices.
            return;
        } else {
            // 如果探头已经接入,则直接跳转下个页面
            if (DeviceManager.getInstance().isProbeConnected()) {
                // gotoProbeSelection finishes this activity but returns normally, so onCreate
                // still goes on to open the USB devices.
                gotoProbeSelection();
            } else {
                // 初始化视图
                initView();
            }
        }
        // 打开USB设备
        DeviceManager.getInstance().getmDataTransService().openUSBDevices();
        LogUtils.f(TAG, "onCreate");
    }

    //设置单独模式按钮的显示逻辑
    @Override
    protected void onResume() {
        super.onResume();
        buttonStandaloneMode = findViewById(R.id.button_standalone);

        // Shown when the licence supports application time, otherwise only when
        // PUSonoEyeBeenConnected is true; a never-written preference leaves it hidden.
        boolean isShowBtn = Licence.getInstance().isSupportApplicationTime();
        if (!isShowBtn) {
            isShowBtn = SPUtil.getBoolean("PUSonoEyeBeenConnected", false);
        }
        buttonStandaloneMode.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setContentView(R.layout.activity_connect);
        context = this;

        // 动画图片
        ImageView usb_button = findViewById(R.id.usb_button);
        boolean isChinese = LanguageManager.getInstance().isCurrentAppLanguageChinese();
        int resource;
        if (BaseApplication.getInstance().isTablet()) {
            // Four GIFs cover tablet or phone crossed with Chinese or other app language, e.g. a
            // phone set to Chinese gets connect_alert_phone_zh.
            resource = isChinese ? R.raw.connect_alert_zh : R.raw.connect_alert;
        } else {
            resource = isChinese ? R.raw.connect_alert_phone_zh : R.raw.connect_alert_phone;
        }
        // Disk caching is off for this GIF; onDestroy also clears Glide's memory cache.
        Glide.with(this).asGif().load(resource)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(usb_button);

        // 单独模式
        buttonStandaloneMode = findViewById(R.id.button_standalone);
        buttonStandaloneMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "select stand alone mode");
                gotoHome();
            }
        });

        // 定时器
        task = new TimerTask() {
            @Override
            public void run() {
                // The first poll runs at once, then about 20 per second; cancelling timer and task
                // on the first hit stops further polls, so navigation is tried once.
                if (DeviceManager.getInstance().isProbeConnected()) {
                    timer.cancel();
                    task.cancel();
                    ConnectActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mLicenceBackWithoutLicenced) {
                                if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                                    // Only for the China SonoEye UI function, auto-check runs
                                    // unless PUAutocheck is false (default true); this branch
                                    // starts AutoCheckActivity without finishing this screen.
                                    if (SPUtil.getBoolean("PUAutocheck", true)) {
                                        Intent intent = new Intent(ConnectActivity.this, AutoCheckActivity.class);
                                        ConnectActivity.this.startActivity(intent);
                                    } else {
                                        gotoProbeSelection();
                                    }
                                } else {
                                    gotoProbeSelection();
                                }

                            }

                        }
                    });
                }
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 50);
        DeviceManager.getInstance().getmDataTransService().openUSBDevices();
        LogUtils.f(TAG, "on create");
    }

    @Override
    protected void onDestroy() {
        // Needed when the screen closes before any probe connects, e.g. through the standalone
        // button, or the poll would keep running.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        super.onDestroy();
        Glide.get(this).clearMemory();
        LogUtils.f(TAG, "onDestroy", true);
    }

    // 此页面屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    /**
     * 前往Home页
     */
    private void gotoHome() {
        LogUtils.f(TAG, "go home");
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing drops this guide from the back stack, so backing out of Home does not return
        // here.
        finish();
    }

    /**
     * Latches on the first call, so repeated calls start ProbeActivity at most once per instance
     * while each call still finishes this activity.
     */
    private boolean probe_jump = false;

    /**
     * 前往探头选择页
     */
    public void gotoProbeSelection() {
        LogUtils.f(TAG, "go probe jump:" + probe_jump);
        if (!probe_jump) {
            probe_jump = true;
            Intent intent = new Intent(this, ProbeActivity.class);
            intent.putExtra("bool", true);
            startActivity(intent);
        }
        finish();

    }
}
