/*
 * Process-wide entry point that runs once at start. It stores itself in a static instance, decides
 * whether the screen is tablet-sized, records app version and install changes in preferences,
 * listens for probe connect and disconnect broadcasts, and starts the chat SDK. Other code reaches
 * it through getInstance or getContext, and both return null until onCreate has run. A connect
 * broadcast clears the power-supplied flag and routes to the probe screen. The battery listener
 * set in init then supplies power and sets that flag again. Toasts are posted to the main-thread
 * handler and shown on the current activity when there is one.
 */
package com.selletix.android.pu.Base;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.selletix.android.pu.Model.Probe.ProbeBatteryManager;
import com.selletix.android.pu.Model.Setting.BatteryManagementSettings;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.DeviceUtil;
import com.selletix.android.pu.Utils.Helper.Log.ConsoleLogTool;
import com.selletix.android.pu.Utils.Helper.Log.LogManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ProbeWorkState;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.NIM.AuthPreferences;
import com.selletix.android.pu.Utils.NIM.DemoCache;
import com.selletix.android.pu.Utils.NIM.UserPreferences;
import com.selletix.android.pu.Utils.Service.Rendering.MyGLRender;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.AutoCheck.AutoCheckActivity;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Patient.VetActivity;
import com.selletix.android.pu.View.Splash.SplashActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BaseApplication extends Application {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set once in onCreate and returned by isTablet.
     */
    private boolean is_pad;

    /**
     * Assigned in onCreate before anything else uses it, so the static getters return null only
     * before the application is created.
     */
    private static BaseApplication sInstance;

    private AppLifecycleCallbacks appLifecycleCallbacks;

    /**
     * After onCreate this holds the build's version, and the previous field holds the version that
     * was stored before an upgrade ("" on first run).
     */
    private String mCurrentAppVersion = "";//当前版本号
    private String mPreviousAppVersion = "";
    private final static String kPUKeyCurrentAppVersion = "kPUKeyCurrentAppVersion";
    private final static String kPUKeyPreviousAppVersion = "kPUKeyPreviousAppVersion";

    private final static String kPUKeyAppInstallEvent = "kPUKeyAppInstallEvent";


    private TimerTask mUpdateAppLicenceTask;
    private TimerTask mUpdateFPGALicenceTask;
    private Timer mUpdateAppLicenceTimer;
    private Timer mUpdateFPGALicenceTimer;

    /**
     * Static, so the guard in init holds for the whole process even if init is called many times.
     */
    private static Boolean m_ISInit = false;


    /**
     * Created when the Application is constructed, which happens on the main thread, so every
     * Runnable posted here runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {

        // Masks out the size bits of screenLayout; LARGE and XLARGE count as tablet and SMALL or
        // NORMAL count as phone.
        is_pad = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Set before super.onCreate and before the receiver is registered, because the
        // registration below and later static lookups go through sInstance.
        sInstance = this;
        super.onCreate();

        // register activity lifecycle listener
        appLifecycleCallbacks = AppLifecycleCallbacks.getInstance();
        this.registerActivityLifecycleCallbacks(appLifecycleCallbacks);

        // prepare app version info
        prepareVersionInformation();

        // Runs after the version step; both only read and write their own preference keys.
        checkIfFirstInstallOrFirstUpgrade();

        CommonSettings.setTransducerTestsButtonDisplayOn(false);

        // register system broadcast
        IntentFilter filter = new IntentFilter();

        filter.addAction("android.intent.action.pu.usbdisconnected");
        filter.addAction("android.intent.action.pu.usbconnected");
        filter.addAction("android.intent.action.pu.wificonnected");
        filter.addAction("android.intent.action.pu.wifidisconnected");
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.intent.action.pu.probe.unsupport");

        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app's own process or UID reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sInstance.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sInstance.registerReceiver(broadcastReceiver, filter);
        }


        //NIM init
        DemoCache.setContext(this);
        // loginInfo may return null, in which case the SDK is started without automatic login.
        NIMClient.init(this, loginInfo(), options());

        LogUtils.f(TAG,"onCreate");

        LogUtils.d("DeviceInformation", Build.MANUFACTURER + " " + Build.MODEL);

        // A fresh random UUID is made on every launch and is only logged.
        String uuid = UUID.randomUUID().toString();
        LogUtils.d("UUID:", uuid);

    }

    /**
     * Can be called more than once. Device-manager setup and the drawing switch happen only on the
     * first call, but the battery dialog listener is set again on every call.
     */
    public void init() {

        ControlStub.ControlStubInterface().sendToDebug("init()");

        if (!m_ISInit) {
            m_ISInit = true;
            DeviceManager.getInstance().initManager();
            MyGLRender.setDrawingControl(false);
        }

        ProbeBatteryManager.getInstance().setOnMobileDeviceSupplyPowerDialogListener(new ProbeBatteryManager.OnMobileDeviceSupplyPowerDialogListener() {
            @Override
            public void onDialog() {
                // 探头已连接、功能已打开、电量低于设定值且平板可以充电时，平板开始给探头充电
                boolean wifiProbeConnected = ControlStub
                        .ControlStubInterface()
                        .getDataTransInterface()
                        .isWiFiProbeConnected();
                // The cast assumes usbProbeConnected holds a Boolean; a null value would throw on
                // unboxing.
                boolean usbProbeConnected = (boolean) ControlStub
                        .ControlStubInterface()
                        .getDataTransInterface()
                        .getmDataTransService()
                        .usbProbeConnected()
                        .getValue();
                // With no probe connected over either transport, nothing is checked and no power
                // is supplied.
                if (wifiProbeConnected == false && usbProbeConnected == false) {
                    return;
                }
                // 当前探头的状态
                ProbeWorkState probeWorkState = DeviceManager.getInstance().getProbeWorkState();
                // 判断是否支持平板充电
                boolean isSupportPowerSupplyDevice = DeviceUtil.isSupportPowerSupplyDevice();
                // 平板在充电
                boolean isPowerSupplying = probeWorkState.batteryVoltage >= 1500 && probeWorkState.batteryVoltage <= 4500;
                //是否支持平板给探头充电
                boolean isOpenPowerBack = BatteryManagementSettings.getPowerSupply();
                //判断探头电量是否满足充电要求
                boolean batteryPowerone = probeWorkState.batteryPower <= BatteryManagementSettings.getPowerSupplyThreshold();
                // Set by mobileDeviceSupplyPower and cleared by the connect broadcast, so power is
                // not sent again while this flag stays true.
                boolean is_powersupplied = DeviceManager.getInstance().getPowerSuppliedFlag();
                // All five conditions must hold. For example, with the feature on, a threshold of
                // 20 and batteryPower 15, supply starts only if the voltage is in range, the
                // device supports supply and power has not yet been supplied.
                if (isPowerSupplying && isOpenPowerBack && batteryPowerone && !is_powersupplied && isSupportPowerSupplyDevice) {
                    mobileDeviceSupplyPower();
                }
            }
        });

    }

    public static Context getContext() {
        return sInstance;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * Returns whatever activity the lifecycle callbacks report as current, which may be null.
     */
    public Activity getCurrentActivity() {
        return appLifecycleCallbacks.getCurrentActivity();
    }

    /**
     * Finishes every tracked activity except ProbeActivity instances. It does nothing when the
     * list is null or empty.
     */
    public void finishActivitysExceptProbe() {
        List<Activity> activitys = AppLifecycleCallbacks.getActivitys();
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                if (activity instanceof ProbeActivity) {
                    continue;
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 保证在application中正确跳转到探头视界
     */
    private void gotoProbeActivity() {
        // The broadcast can arrive before any activity is resumed, so the method posts itself
        // again every 100 ms until an activity is available.
        Activity currentActivity = appLifecycleCallbacks.getCurrentActivity();
        if (currentActivity == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoProbeActivity();
                }
            }, 100);
            return;
        }

        // This check comes before the AutoCheckActivity test, so when the feature is on and the
        // PUAutocheck preference (default true) is set, AutoCheckActivity is started from any
        // screen.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && SPUtil.getBoolean("PUAutocheck", true)) {
            currentActivity.startActivity(new Intent(currentActivity, AutoCheckActivity.class));
            return;
        }

        if (currentActivity instanceof AutoCheckActivity) {
            return;
        }

        // Splash and connect screens handle their own navigation, so the request is handed to them
        // instead of starting a new activity.
        if (currentActivity instanceof SplashActivity) {
            ((SplashActivity)currentActivity).gotoProbeActivity();
            return;
        }

        if (currentActivity instanceof ConnectActivity) {
            ((ConnectActivity)currentActivity).gotoProbeSelection();
            return;
        }

        Intent intent = new Intent(currentActivity, ProbeActivity.class);
        // Any other screen starts ProbeActivity directly with the "bool" extra set to true.
        intent.putExtra("bool", true);
        currentActivity.startActivity(intent);
    }

    @Override
    public void onTerminate() {
        // app	terminate free resources
        DeviceManager.getInstance().destory();
        // Resources are released in reverse order of setup: devices first, then the lifecycle
        // listener, then logging.
        unregisterActivityLifecycleCallbacks(appLifecycleCallbacks);
        ConsoleLogTool.stopConsoleLog();
        LogManager.getInstance().close();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Requests a garbage collection on every trim level, whatever level is passed.
        System.gc();
    }

    /**
     * 系统退出
     */
    public void appExit() {
        // Each task and its timer are cancelled together and the fields cleared, so a second call
        // skips them.
        if (mUpdateAppLicenceTimer != null) {
            mUpdateAppLicenceTask.cancel();
            mUpdateAppLicenceTimer.cancel();
            mUpdateAppLicenceTask = null;
            mUpdateAppLicenceTimer = null;
        }
        if (mUpdateFPGALicenceTimer != null) {
            mUpdateFPGALicenceTask.cancel();
            mUpdateFPGALicenceTimer.cancel();
            mUpdateFPGALicenceTask = null;
            mUpdateFPGALicenceTimer = null;
        }

        List<Activity> activitys = AppLifecycleCallbacks.getActivitys();
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                activity.finish();
            }
        }
        // Kills the process after asking all tracked activities to finish.
        System.exit(0);
    }

    /**
     * @return true, 当前设备是平板或Pad
     * false, 当前设备是手机
     */
    public boolean isTablet() {
        return is_pad;
    }

    public String currentAppVersion() {
        return mCurrentAppVersion;
    }

    public String previousAppVersion() {
        return mPreviousAppVersion;
    }

    /**
     * Example: stored current "1.0" and build "1.1" give previous "1.0" and current "1.1". On
     * first run the stored current is "", so previous becomes "" and current becomes the build
     * version.
     */
    private void prepareVersionInformation() {
        mCurrentAppVersion = SPUtil.getString(kPUKeyCurrentAppVersion, "");
        mPreviousAppVersion = SPUtil.getString(kPUKeyPreviousAppVersion, "");

        //App version
        String appVersion = Constants.getAppAndGitVersion();

        //app first opened or upgraded
        if (!mCurrentAppVersion.contentEquals(appVersion)) {
            // Uses the same text as kPUKeyPreviousAppVersion, so this is the key that is read back
            // on the next launch.
            SPUtil.saveString("kPUKeyPreviousAppVersion", mCurrentAppVersion);

            SPUtil.saveString(kPUKeyCurrentAppVersion, appVersion);
            mPreviousAppVersion = mCurrentAppVersion;
            mCurrentAppVersion = appVersion;
        }
    }

    /**
     * The install mark changes on every fresh install or update. When it differs from the stored
     * mark, the flow-mean config is reset and debug messages are switched off once, and the new
     * mark is saved.
     */
    private void checkIfFirstInstallOrFirstUpgrade() {
        String installMark = getAppInstallMark();

        String oldMark = SPUtil.getString(kPUKeyAppInstallEvent, "");
        if (!installMark.contentEquals(oldMark)) {
            SPUtil.saveString(kPUKeyAppInstallEvent, installMark);

            CommonSettings.resetVolumeFlowTAMeanConfig();

            SPUtil.saveBoolean("kPUShowDebugMessageKey", false);
        }
    }

    private String getAppInstallMark() {
        String firstInstallTimestamp = "";
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            long firstInst = packageInfo.firstInstallTime;

            long lastUpdate = packageInfo.lastUpdateTime;

            // Gives, for example, "1000 - 2000" from the install and update times in milliseconds.
            // If the package lookup fails the mark stays "".
            firstInstallTimestamp = String.format(Locale.ENGLISH, "%d - %d", firstInst, lastUpdate);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
            LogUtils.f(TAG, "getAppInstallMark exception:" + exception.getLocalizedMessage());
        }

        return firstInstallTimestamp;
    }

    /**
     * Returns login details only when both a stored account and a stored token are non-empty. The
     * cached account is lower-cased ("User1" becomes "user1"), but LoginInfo gets the original
     * case.
     */
    private LoginInfo loginInfo() {
        String account = AuthPreferences.getUserAccount();
        String token = AuthPreferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        // Reuses the saved notification config when there is one, and otherwise starts from SDK
        // defaults; the result is saved back below.
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }

        config.notificationEntrance = HomeActivity.class; // 点击通知栏跳转到该Activity

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;
        UserPreferences.setStatusConfig(config);

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 用户信息提供者
        options.userInfoProvider = null;
        // 定制通知栏提醒文案（可选，如果不定制将采用SDK默认文案）
        options.messageNotifierCustomization = null;
        return options;
    }

    /**
     * Safe to call from any thread because the toast is built on the main thread. It uses the
     * current activity as context and falls back to the application.
     */
    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = appLifecycleCallbacks.getCurrentActivity();
                if (currentActivity != null) {
                    Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The string resource is resolved inside the posted Runnable, using the same context that
     * shows the toast.
     */
    public void showToast(final int msgID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = appLifecycleCallbacks.getCurrentActivity();
                if (currentActivity != null) {
                    String msg = currentActivity.getString(msgID);
                    Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = sInstance.getString(msgID);
                    Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The message is the license_error_alert text followed directly by errID, with no separator
     * added.
     */
    public void showToastForLicenseError(final String errID) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = appLifecycleCallbacks.getCurrentActivity();
                if (currentActivity != null) {
                    String msg = getString(R.string.license_error_alert) + errID;
                    Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = sInstance.getString(R.string.license_error_alert) + errID;
                    Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Example: error code 42 is shown as the alert text followed by "42".
     */
    public void showToastForLicenseError(final int errorCode) {
        String errorID = Integer.toString(errorCode);
        showToastForLicenseError(errorID);
    }

    /**
     * When device binding is off this always passes. Otherwise it passes only if the licence GUID
     * and the stored GUID match exactly.
     */
    public boolean checkDeviceBindingPass() {
        if (!FunctionControlManager.getInstance().isUIFunction_DeviceBinding_Enabled()) {
            return true;
        }

        // Check if the GUID of current burned license obeys the one stored in app database.
        String currentGUID = Licence.getInstance().getDeviceGUID();
        String burnedGUID = StorageManager.getInstance().getDeviceGUID();

        LogUtils.d("checkDeviceBindingPass", "deviceGUID:" + burnedGUID + "  burnedGUID：" + currentGUID);

        return burnedGUID.contentEquals(currentGUID);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null)
                return;

            // On a disconnect over either transport, the probe-shown flag is cleared and both the
            // device manager and the licence are notified.
            if (action.contentEquals("android.intent.action.pu.usbdisconnected")
                    || action.contentEquals("android.intent.action.pu.wifidisconnected")) {
                ProbeActivity.been_shown=false;
                DeviceManager.getInstance().onDisconnect();
                Licence.getInstance().onDeviceDisconnected();

                LogUtils.f(TAG, "Broadcast probe disconnect");
            } else if (action.contentEquals("android.intent.action.pu.usbconnected")
                    || action.contentEquals("android.intent.action.pu.wificonnected")) {
                // Clearing the flag on each new connection lets the battery listener supply power
                // again for this probe.
                DeviceManager.getInstance().setPowerSuppliedFlag(false);
                LogUtils.f(TAG, "Broadcast probe connected");
                SPUtil.saveBoolean("PUSonoEyeBeenConnected", true);
                // Image sharing is marked as stopped by hand before the check. If sharing was
                // running, export screens are closed and the user is told it was cancelled.
                DeviceManager.getInstance().setManualStopImagesSharing(true);
                if (DeviceManager.getInstance().isImagesSharing()) {
                    terminateExportsProgressesIfBeen();
                    Toast.makeText(context, R.string.tips_share_image_cancelled, Toast.LENGTH_LONG).show();
                }
                // goto probe selection activity
                gotoProbeActivity();
            } else if (action.contentEquals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                LogUtils.f(TAG, "Bluetooth disconnected");
                // A Bluetooth link drop removes the temp folder under external storage.
                Util.deleteDirectory(Environment.getExternalStorageDirectory() + "/.SonoEye/data/temp/");
            } else if (action.contentEquals("android.intent.action.pu.probe.unsupport")) {
                LogUtils.f(TAG, "The system not support this probe");
                Toast.makeText(context, R.string.not_support_probe_notice, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Sends the power-supply command and then sets the flag that the battery listener checks, so
     * the command is not sent again until the flag is cleared.
     */
    private void mobileDeviceSupplyPower() {
        // 平板给探头充电
        ControlStub.ControlStubInterface().getControlDataInterface().sendDynaDataWithMobileDevicePowerSupply();
        DeviceManager.getInstance().setPowerSuppliedFlag(true);

    }

    /**
     * Finishes only the easy-view, archive, report, patient and vet screens, and leaves all other
     * activities open.
     */
    private void terminateExportsProgressesIfBeen() {
        List<Activity> activitys = AppLifecycleCallbacks.getActivitys();
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                if (activity instanceof EasyViewActivity
                        || activity instanceof ArchiveActivity
                        || activity instanceof ReportActivity
                 || activity instanceof PatientActivity
                || activity instanceof VetActivity) {
                    activity.finish();
                    continue;
                }
            }
        }
    }

}
