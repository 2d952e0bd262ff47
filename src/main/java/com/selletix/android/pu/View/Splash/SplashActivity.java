/*
 * Runs app startup. It records the app status, picks the terms file for the current language, and
 * asks for the storage permission; the rest of startup begins only once that permission is
 * granted. After the grant it sets up storage and the licence. It then shows the privacy dialog if
 * the stored terms version is below termsVersion, and otherwise goes straight to checkSync.
 * Agreeing in that dialog stores the version and also calls checkSync. checkSync can run an
 * outside data transfer behind a progress dialog, and then init sets up the app components on the
 * handler. About 1500 ms later it opens the auto check, probe or connect screen and finishes. A
 * denied permission offers the settings screen or app exit, and a showing sync dialog is carried
 * across recreation through the non-configuration instance.
 */
package com.selletix.android.pu.View.Splash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.MNNResource.MnnResourceManager;
import com.selletix.android.pu.Utils.Helper.Log.CrashHandler;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MeasureResultShowUtil;
import com.selletix.android.pu.Utils.Helper.NetworkUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.data.DataTransferOutside;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.AppStatusManager;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnFileOperationCompleteListener;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Manager.UpdateApp.UpdateAppManager;
import com.selletix.android.pu.View.AutoCheck.AutoCheckActivity;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.BodyPicUtil;
import com.selletix.android.pu.View.Privacy.PrivacyDialogFragment;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Serves as both the SharedPreferences file name and the key inside that file;
     * needsToShowPrivacy and onClick both use it.
     */
    private static final String kTermsVersion = "TermsAndConditionsVersion";
    private Context context;

    /**
     * The current terms version. needsToShowPrivacy shows the dialog when the stored value is
     * lower, and the stored value is 0 when the user never agreed, so 0 < 1 shows it. Raising this
     * number makes every user agree again.
     */
    private static int termsVersion = 1;

    /**
     * Passed to the settings screen in onPermissionNotGranted; onActivityResult rechecks the
     * permission only for this code.
     */
    private static final int STORAGE_REQUEST_CODE = 1001;

    private String dialogTitleStr;
    private String dialogBtnStr;

    private String filePath;
    private String fileName;

    /**
     * Handed across an activity recreation by onRetainCustomNonConfigurationInstance, so that
     * onCreate can reopen the sync progress dialog.
     */
    private class Info {
        public String text;
        public boolean isShowingProgressDialog;
    }

    private ProgressDialog mProgressDialog;

    /**
     * Created on the activity's thread, so it runs init work and the delayed navigation there;
     * onDestroy removes all of its pending callbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * Set only when a sync finishes, whether it succeeded or failed, so that the delayed step in
     * init dismisses the sync progress dialog. With no sync, no dialog was shown and the flag
     * stays false.
     */
    private boolean isDelayDismiss = false;

    /**
     * Guards gotoProbeActivity so ProbeActivity is started at most once by this activity instance.
     */
    private boolean probe_jump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppStatusManager.getInstance().setAppStatus(1);

        context = this;

        dialogTitleStr = getString(R.string.title_privacy_all);
        dialogBtnStr = getString(R.string.agree);

        // This is the default terms file; the switch below replaces it only for de, it and zh.
        filePath = "file:///android_asset/privacy_terms/terms.html";
        fileName = "terms.html";

        switch (LanguageManager.getInstance().getCurrentAppLanguage()) {
            case de:
                filePath = "file:///android_asset/privacy_terms/terms_de.html";
                fileName = "terms_de.html";
                break;
            case it:
                filePath = "file:///android_asset/privacy_terms/terms_it.html";
                fileName = "terms_it.html";
                break;
            case zh:
                filePath = "file:///android_asset/privacy_terms/terms_zh.html";
                fileName = "terms_zh.html";
                break;

        }

        // fileName now holds what readTxtFile returns for the asset name. showPrivacyDialog passes
        // that returned value, not the name, to the dialog.
        fileName = PrivacyDialogFragment.readTxtFile(fileName, this);

        // After a recreation, reopen the progress dialog if one was showing when the previous
        // instance was torn down.
        Info info = (Info) getLastCustomNonConfigurationInstance();
        if (info != null) {
            if (info.isShowingProgressDialog) {
                showProgressDialog(info.text);
            }
        }

        ColorMapManager.getInstance().initialize(context);

        // Runs on every creation, including recreation. The grant callback drives all further
        // startup, so nothing below this call may depend on storage.
        requestStoragePermission();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Only a showing progress dialog is preserved. Its text is always the sync message,
        // because checkSync and onCreate are the only callers that show it and both pass that
        // text.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Info info = new Info();
            info.text = getString(R.string.sync_data);
            info.isShowingProgressDialog = true;
            return info;
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ColorMapManager.getInstance().initialize(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A permission request still pending when the configuration changes is started again.
        if (mInPermissionRequesting) {
            requestStoragePermission();
        }
    }

    @Override
    protected void onDestroy() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the activity
        // state has already been saved.
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("termsAgree");
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        // Drops the queued init and navigation runnables so they cannot start screens after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        // Closes a still-showing sync dialog so its window does not outlive the activity.
        dismissProgressDialog();

        LogUtils.f(TAG, "onDestroy", true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reached on return from the settings screen. The permission is checked again directly,
        // because the result code does not report it.
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (SonoPermission.hasPermission(this, Permission.Group.STORAGE)) {
                onPermissionGranted();
            } else {
                onPermissionNotGranted();
            }
        }
    }

    /**
     * Reached from the runtime grant callback or from onActivityResult. Storage and the licence
     * are set up before any privacy, sync or navigation step.
     */
    private void onPermissionGranted() {
        LogUtils.f(TAG, "onPermissionGranted init begin");

        // init StorageManager
        StorageManager.getInstance().initialize();

        LogUtils.f(TAG, "StorageManager init");

        // init Licence
        Licence.getInstance().init_for();

        LogUtils.f(TAG, "Licence init");

        // When an existing task was only brought to the front, this splash closes right after
        // storage and licence setup. It shows no dialog, does not navigate and skips
        // checkAppVersion.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) !=0){
            finish();
            return;
        }

        // On the privacy path, startup pauses until the agree click in onClick calls checkSync.
        if (needsToShowPrivacy()) {
            LogUtils.f(TAG, "showPrivacyDialog");
            showPrivacyDialog();
        } else {
            checkSync();
        }
        // 检查版本
        checkAppVersion();
    }

    private void checkSync() {
        LogUtils.f(TAG, "checkSync");
        // Both transfer outcomes set isDelayDismiss and continue to init, so a failed sync never
        // blocks startup. The progress dialog is shown right after the transfer is started.
        if (DataTransferOutside.getInstance().isNeedSync()) {
            DataTransferOutside.getInstance().startTransfer(new OnFileOperationCompleteListener() {
                @Override
                public void onError() {
                    isDelayDismiss = true;
                    init();
                }

                @Override
                public void onComplete(String path) {
                    isDelayDismiss = true;
                    init();
                }
            });
            showProgressDialog(getString(R.string.sync_data));
        } else {
            init();
        }
    }

    /**
     * True from the start of requestStoragePermission until either callback fires;
     * onConfigurationChanged reads it.
     */
    private boolean mInPermissionRequesting = false;

    private void requestStoragePermission() {
        mInPermissionRequesting = true;
        SonoPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(grantedPermissions -> {
                    mInPermissionRequesting = false;
                    onPermissionGranted();
                })
                .onDenied(grantedPermissions -> {
                    mInPermissionRequesting = false;
                    onPermissionNotGranted();
                })
                .start();
    }

    /**
     * Posts component setup to the main handler, then schedules navigation 1500 ms later.
     * DataTransferOutside is destroyed here, after any sync has ended.
     */
    private void init() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.f(TAG, "BaseApplication init");
                BaseApplication.getInstance().init();

                BodyPicUtil.getInstance().init();

                MeasureResultShowUtil.getInstance().init();

                CrashHandler.getInstance().init();

                DataTransferOutside.getInstance().destroy();

                MnnResourceManager.aiInit(null);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a sync, isDelayDismiss is true, so the dialog is closed
                        // and the flag reset before intoApp; with no sync, intoApp runs directly.
                        if (isDelayDismiss) {
                            dismissProgressDialog();
                            isDelayDismiss = false;
                        }
                        intoApp();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the agree button is handled.
        switch (v.getId()) {
            case R.id.button_agree:
                SharedPreferences.Editor editor = getSharedPreferences(kTermsVersion, MODE_PRIVATE).edit();
                editor.putInt(kTermsVersion, termsVersion);
                // commit writes synchronously, so the agreed version is stored before checkSync
                // continues, and later launches skip the dialog.
                editor.commit();
                checkSync();
                break;
        }
    }

    private void intoApp() {
        // The auto check screen wins when the China SonoEye UI function is on and the
        // "PUAutocheck" preference is true or unset; otherwise the choice depends on whether a
        // probe is connected. Each target screen finishes this activity.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && SPUtil.getBoolean("PUAutocheck", true)) {
            gotoAutoCheckActivity();
        } else {
            if (DeviceManager.getInstance().isProbeConnected()) {
                gotoProbeActivity();
            } else {
                gotoConnectActivity();
            }
        }
    }

    private void onPermissionNotGranted() {
        // The dialog cannot be dismissed, so the user must choose. OK opens the permission
        // settings, whose result returns through onActivityResult, and Cancel exits the app.
        new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(R.string.grant_storage_permission)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    SonoPermission.with(this).runtime().setting().start(STORAGE_REQUEST_CODE);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    BaseApplication.getInstance().appExit();
                })
                .show();
    }

    private boolean needsToShowPrivacy() {
        SharedPreferences sharedPreferences = getSharedPreferences(kTermsVersion, MODE_PRIVATE);
        // Defaults to 0 when nothing was ever stored.
        int version = sharedPreferences.getInt(kTermsVersion, 0);
        return version < termsVersion;
    }

    private void showPrivacyDialog() {
        PrivacyDialogFragment privacyDialog = PrivacyDialogFragment.newInstance(dialogTitleStr, dialogBtnStr, fileName);
        privacyDialog.show(getSupportFragmentManager(), "termsAgree");
    }

    private void showProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(this, R.style.AlertDialogForPua);
        if (message != null) {
            mProgressDialog.setMessage(message);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    private void setProgressDialogMsg(String message) {
        if (message != null && mProgressDialog != null) {
            mProgressDialog.setMessage(message);
        }
    }

    private void dismissProgressDialog() {
        // The reference is cleared after dismissing, so onRetainCustomNonConfigurationInstance
        // sees no dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void gotoAutoCheckActivity() {
        Intent intent = new Intent(this, AutoCheckActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoProbeActivity() {
        if (!probe_jump) {
            probe_jump = true;

            Intent intent = new Intent(this, ProbeActivity.class);
            // Passes the boolean extra "bool" as true to ProbeActivity.
            intent.putExtra("bool", true);
            startActivity(intent);
        }
        finish();
    }

    private void gotoConnectActivity() {
        Intent intent = new Intent(this, ConnectActivity.class);
        startActivity(intent);
        finish();
    }

    public void checkAppVersion() {
        // Skipped entirely when the never-remind preference is set. Otherwise the version check
        // runs only while a network connection exists.
        if (!SPUtil.getBoolean("kSP_KEY_CHECK_VERSION_NEVER_REMIND", false)) {     // 不再提醒
            if (NetworkUtils.iConnected(BaseApplication.getContext())) {
                UpdateAppManager.getInstance().checkAppVersion(true, false, null);           // 有网络时才检测
            }
        }
    }
}
