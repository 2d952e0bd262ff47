package com.selletix.android.pu.Base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.AppStatusManager;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Splash.SplashActivity;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for app activities: restarts the app when the status is -1, pins font scale, density and
 * locale, keeps the screen on at full brightness, and shows probe battery and temperature
 * warnings.
 */
public class BaseActivity extends AppCompatActivity {

    // handle alert
    private Handler mHandler = new Handler();
    private Resources mResources = null;
    private int mSystemBrightness;

    private final String TAG = getClass().getSimpleName();

    private AlertDialog mBatteryWarningDialog = null;
    private TextView tv_dialog = null;
    private Timer mBatteryTimer;
    private TimerTask mBatteryTimerTask;
    private Integer mTimerBatteryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any activity other than SplashActivity restarts the app when the status is -1 and skips
        // the rest of setup.
        if (!(this instanceof SplashActivity) && AppStatusManager.getInstance().getAppStatus() == -1) {
            getWindow().setBackgroundDrawableResource(R.drawable.background_splash);
            RestartAppTool.restartApp(this);
            return;
        }

        if (!BaseApplication.getInstance().isTablet()) {
            // Phones are locked to portrait; tablets keep the orientation they are given.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        // 绘制区域延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 状态栏透明效果
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilt before super runs, so anything reading getResources during the change gets the
        // pinned settings.
        mResources = disabledDisplayDpiChange(super.getResources());
        super.onConfigurationChanged(newConfig);
        handleTopAddForPhone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次进入界面时将窗口亮度设置为255
        handleTopAddForPhone();
        // Full brightness for this window only; the system setting is not changed.
        changeAppBrightness(255);
        // Set on every resume, pointing the callbacks at the activity now in front.
        ProbeBatteryManager.getInstance().setOnNeedDialogListener(new ProbeBatteryManager.OnNeedDialogListener() {
            @Override
            public void onDialog(int message, int percent) {
                // Only HomeActivity acts on battery warnings; other activities ignore them.
                if (BaseActivity.this instanceof HomeActivity
                        && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    handleBatteryAlert(message, percent);
                }
            }
        });
        DeviceManager.getInstance().setOnTemperatureDialogListener(new DeviceManager.OnTemperatureDialogListener() {
            @Override
            public void onDialog(float temperature) {
                if (!isFinishing() && !isDestroyed()) {
                    handleBatteryTemperatureAlert(temperature);
                }
            }

            @Override
            public void onTemperatureExceptionDialog(float temperature) {
                // 来自于探头开关+键9s
                if (!isFinishing() && !isDestroyed()) {
                    warningTemperatureException(temperature);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialog and countdown are torn down on pause, so the 10% shutdown countdown does not
        // survive leaving the screen.
        if (mBatteryWarningDialog != null) {
            mBatteryWarningDialog.dismiss();
            mBatteryWarningDialog = null;
        }
        stopBatteryTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Resources getResources() {
        // Cached; onConfigurationChanged rebuilds it.
        if (mResources == null) {
            mResources = disabledDisplayDpiChange(super.getResources());
        }
        return mResources;
    }

    public Resources disabledDisplayDpiChange(Resources resources) {
        Configuration configuration = new Configuration();
        // Built from defaults, not copied from the current configuration.
        configuration.setToDefaults();
        // 如果当前设备配置的字体大小非正常，则设置为正常
        if (resources.getConfiguration().fontScale != 1) {
            configuration.fontScale = 1;
        }
        // 如果当前设备配置的dpi大于默认dpi，则设置为默认dpi
        int defaultDensity = getDefaultDisplayDensity();
        if (defaultDensity > 0 && resources.getConfiguration().densityDpi > defaultDensity) {
            configuration.densityDpi = defaultDensity;
        }
        LanguageManager.LocalLanguage language = LanguageManager.getInstance().getCurrentAppLanguage();
        Locale locale = new Locale(language.toString());
        Locale.setDefault(locale);  // setDefault是全局的，后续getDefault拿到的都是这个配置
        configuration.setLocale(locale);
        // From N on, a new context supplies the resources and the passed ones stay untouched;
        // older versions update them in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources = createConfigurationContext(configuration).getResources();
        } else {
            // 不随系统大小变化而变化
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Reads the display's initial density through framework methods by reflection; any failure
     * yields -1.
     */
    public static int getDefaultDisplayDensity() {
        try {
            // 获得WindowManagerService实例
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method windowManagerGlobalMethod = clazz.getMethod("getWindowManagerService");
            windowManagerGlobalMethod.setAccessible(true);
            // A static method, so the object passed to invoke is ignored.
            Object windowManagerGlobal = windowManagerGlobalMethod.invoke(clazz);
            // 反射getInitialDisplayDensity方法并调用
            Method getInitialDisplayDensityMethod = windowManagerGlobal.getClass()
                    .getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            return (int) getInitialDisplayDensityMethod.invoke(windowManagerGlobal, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Tablets always hide the phone-only top bar; phones show it only in portrait and use the
     * phone logo.
     */
    private void handleTopAddForPhone() {
        if (BaseApplication.getInstance().isTablet()) {
            View topAddForPhoneView = findViewById(R.id.top_view_add_for_phone);
            if (topAddForPhoneView == null) {
                return;
            }
            topAddForPhoneView.setVisibility(View.GONE);
        } else {
            View topAddForPhoneView = findViewById(R.id.top_view_add_for_phone);
            if (topAddForPhoneView != null) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    topAddForPhoneView.setVisibility(View.GONE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    topAddForPhoneView.setVisibility(View.VISIBLE);
                }
            }
            ImageView logoView = findViewById(R.id.imageview_top_logo);
            if (logoView != null) {
                logoView.setImageResource(R.drawable.ic_top_logo_phone);
            }
        }
    }

    /**
     * 修改当前窗口的亮度，-1表示跟随系统
     */
    private void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below become 1; the rest map onto 0..1, so 255 gives 1.0f and 128
            // about 0.50f.
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * 获取系统屏幕亮度
     */
    private int getSystemBrightness() {
        // Stays 0 when the setting is missing.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * Type 1 starts the shutdown countdown, 2 and 3 show the low-power dialog; each first marks
     * its warning handled. Other types do nothing.
     */
    private void handleBatteryAlert(int warnType, int percent) {
        switch (warnType) {
            case ProbeBatteryManager.Warned10Percent: {
                ProbeBatteryManager.getInstance().setWarned10PercentHandled();
                LogUtils.d("wzk", "msg: Warned10Percent");
                shutDown10Precent2(percent);
                break;
            }
            case ProbeBatteryManager.Warned15Percent: {
                ProbeBatteryManager.getInstance().setWarned15PercentHandled();
                warning15Precent(percent);
                break;
            }
            case ProbeBatteryManager.Warned25Percent: {
                ProbeBatteryManager.getInstance().setWarned25PercentHandled();
                warning25Precent(percent);
                break;
            }
        }
    }

    private void handleBatteryTemperatureAlert(float temperature) {
        warningTemperature(temperature);
    }

    private void warningTemperature(float temperature) {
        LogUtils.f("battery", "temperature warning : " + temperature);
        showWarningDialogBase(getString(R.string.BatteryTemperatureWarningFormat));
    }

    private void warningTemperatureException(float temperature) {
        LogUtils.f("battery", "temperature exception 999 (press probe [ + ] 9s) : " + temperature);
        showWarningDialogBase(getString(R.string.BatteryTemperatureWarningFormat));
    }

    private void warning25Precent(int percent) {
        showWarningDialogBase(getString(R.string.BatteryLowPowerWarningFormat));
    }

    private void warning15Precent(int percent) {
        showWarningDialogBase(getString(R.string.BatteryLowPowerWarningFormat));
    }

    /**
     * 温度报警-电量过低报警：延时显示警告对话框
     */
    public void showWarningDialogBase(String info) {
        // Shown 300 ms later through the handler; the dialog is shared, so a later message
        // replaces the text of one already showing.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                AlertDialog dialog = getWarningDialogBase();
                if (dialog != null) {
                    dialog.setMessage(info);
                    dialog.show();
                }
            }
        }, 300);
    }

    /**
     * 返回警告对话框实例
     */
    public AlertDialog getWarningDialogBase() {
        // One dialog serves all warnings and is built on first use; its button clears it, so the
        // next call builds a new one.
        if (mBatteryWarningDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogForPua);
            builder.setPositiveButton(R.string.ConfirmButtonTitle,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            synchronized (BaseActivity.this) {
                            ProbeBatteryManager manager = ProbeBatteryManager.getInstance();
                            // Only when the current warning is 1 does confirming stop the
                            // countdown and turn the probe off at once.
                            if (manager.getCurrWorning() != ProbeBatteryManager.Warned25Percent) {
                                if (manager.getCurrWorning() != ProbeBatteryManager.Warned15Percent) {
                                    if (manager.getCurrWorning() == ProbeBatteryManager.Warned10Percent) { // 10%真正的关机
                                        mTimerBatteryCount = -1;
                                        stopBatteryTimer();
                                        DeviceManager.getInstance().turnOffProbe();
                                    }
                                }
                            }

                            if (mBatteryWarningDialog != null) {
                                mBatteryWarningDialog.dismiss();
                                mBatteryWarningDialog = null;
                            }
                            }
                        }
                    });
            mBatteryWarningDialog = builder.create();
            mBatteryWarningDialog.setCanceledOnTouchOutside(false);
        }
        return mBatteryWarningDialog;
    }

    // 10%真正的关机：倒计时结束后关闭探头
    public void shutDown10Precent2(int percent) {
        // Runs on the timer thread every second: while the count is above zero it decrements and
        // shows the power-off dialog, otherwise it turns the probe off. Starting at 30, that is 30
        // dialogs and shutdown about 30 s later.
        mBatteryTimerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (BaseActivity.this) {
                if (mTimerBatteryCount > 0) {
                    mTimerBatteryCount--;
                    showWarningDialogBase(getString(R.string.BatteryPowerOffWarningFormat));
                } else {
                    stopBatteryTimer();
                    DeviceManager.getInstance().turnOffProbe();

                    if (mBatteryWarningDialog != null) {
                        mBatteryWarningDialog.dismiss();
                        mBatteryWarningDialog = null;
                    }
                }
                }
            }
        };
        mBatteryTimer = new Timer();
        // Set before scheduling because the first run fires at once with delay 0.
        mTimerBatteryCount = 30;
        mBatteryTimer.schedule(mBatteryTimerTask, 0, 1000);
    }

    /**
     * Does nothing when no timer is running, so repeated calls are harmless.
     */
    private synchronized void stopBatteryTimer() {
        if (mBatteryTimer != null) {
            mBatteryTimerTask.cancel();
            mBatteryTimer.cancel();
            mBatteryTimerTask = null;
            mBatteryTimer = null;
        }
    }

    /**
     * Falls back to the application context when no activity is current.
     */
    public static Context getContext() {
        Activity activity = BaseApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            return activity;
        } else {
            return BaseApplication.getInstance();
        }
    }

}
