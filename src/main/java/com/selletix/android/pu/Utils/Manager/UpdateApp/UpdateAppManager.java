/*
 * Checks an update server for a newer build of the app, offers it in a dialog, downloads it with
 * progress shown in a notification, and hands the file to the system installer. checkAppVersion
 * sends a timestamped, MD5-signed GET on an OkHttp thread and posts the reply to the main looper.
 * There, handOnResponse chooses between a toast, a notification, the update dialog and a visible
 * marker view. The dialog's Update button calls showDownloadNotification and then downloadApk.
 * HttpDownloadUtil callbacks update the shared notification builder, and NotificationReceiver
 * turns the notification's Pause, Continue and Cancel buttons into calls on the same
 * HttpDownloadUtil, with the builder, receiver, download util and the two flags as state shared
 * across these paths.
 */
package com.selletix.android.pu.Utils.Manager.UpdateApp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.UpdateAppDialog;
import com.selletix.android.pu.Utils.Helper.HttpDownloadUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Md5Util;
import com.selletix.android.pu.Utils.Helper.NetworkUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateAppManager {
    /**
     * Created lazily by getInstance; because the constructor is public, other code can still make
     * separate instances, each with its own notification and download state.
     */
    private static UpdateAppManager sInstance;

    private final static String NOTIFICATION_CHANNEL_ID = "sonoeye_notification_id";
    /**
     * One id serves the new-version, download-progress and failure notifications, so each one
     * posted replaces the previous one.
     */
    private final static int NOTIFICATION_ID = 1;
    /**
     * Appended to the request timestamp and hashed with Md5Util to form the secret query parameter
     * of both the version check and the download.
     */
    public final static String MD5_KEY = "YOUR_MD5_KEY";
    /**
     * These three actions are the notification buttons' broadcasts; NotificationReceiver matches
     * on them.
     */
    public static final String PAUSE_BROADCAST = "android.intent.action.pu.download.pause";
    public static final String CONTINUE_BROADCAST = "android.intent.action.pu.download.continue";
    public static final String CANCEL_BROADCAST = "android.intent.action.pu.download.cancel";
    /**
     * Extra set to true on the intent that opens AboutActivity from the new-version notification.
     */
    public static final String KEY_SHOW_DIALOG = "KEY_SHOW_DIALOG";
    /**
     * SPUtil key whose stored value, when present, is used by serverDomain instead of the built-in
     * address.
     */
    public static final String kPUAppUpdateServerKey = "kPUAppUpdateServerKey";

    private String HTTP_SERVER_DOMAIN_TEST = "http://192.168.55.7:8000";
    private String HTTP_SERVER_DOMAIN_RELEASE = "http://updates.example:30120";
    /**
     * Paths appended to serverDomain(); the download path is followed directly by the install pack
     * id.
     */
    private String CHECK_VERSION_URL = "/software/installPack";
    private String DOWNLOAD_APK_URL = "/software/download/";

    /**
     * Sent as the project query value and used as the prefix of the saved file name, PROJECT_NAME
     * + '_' + version + ".apk".
     */
    private String PROJECT_NAME = "SONOEYE";

    private NotificationManager mNotificationManager;
    /**
     * Null when no notification is active; dismissNotification clears it, and onProgress and
     * dismissNotification check it before use.
     */
    private Notification.Builder mNotificationBuilder;
    private NotificationReceiver mNotificationReceiver;
    private Context mContext;
    private ProgressDialog mLoadingDialog;
    private UpdateAppDialog mUpdateAppDialog;
    /**
     * Set when the user pauses or cancels, so that the next onFailure callback is dropped once,
     * and the flag is reset, instead of being shown as a failed download.
     */
    private boolean isManualCancel;
    /**
     * True from onBefore until success, failure or cancel; pausing leaves it true, and
     * NotificationReceiver ignores broadcasts while it is false.
     */
    private boolean isDownLoading;
    private HttpDownloadUtil mHttpDownloadUtil;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UpdateAppManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAppManager();
        }

        return sInstance;
    }

    // Update server address; a stored address replaces both the test and the release address.
    private String serverDomain() {
        return SPUtil.getString(kPUAppUpdateServerKey, CommonSettings.getAppUpgradeUsesTestIP() ? HTTP_SERVER_DOMAIN_TEST : HTTP_SERVER_DOMAIN_RELEASE);
    }

    /**
     * Notifications, the receiver and the installer are started from this context; dialogs need an
     * activity and fetch the current one instead.
     */
    public UpdateAppManager() {
        mContext = BaseApplication.getContext();
    }

    /**
     * noticeNewVersion posts a notification when an update exists; showDialog enables the loading
     * dialog, the error and no-update toasts and the update dialog; a non-null imageView is made
     * visible as a new-version marker. The request runs asynchronously, and results are handled on
     * the main thread.
     */
    public void checkAppVersion(boolean noticeNewVersion, boolean showDialog, ImageView imageView) {
        if (showDialog) {
            showLoadingDialog();
        }

        String domain = serverDomain();
        // The secret is the MD5 of the millisecond timestamp string followed by MD5_KEY, and both
        // are sent in the query; for example, timestamp 1000 hashes "1000" + MD5_KEY.
        String timeStamp = "" + System.currentTimeMillis();
        String version = Constants.getAppAndGitVersion();
        String language = LanguageManager.getInstance().getCurrentAppLanguage().toString();
        LogUtils.d("UpdateAppManager", version);
        String secret = Md5Util.md5(timeStamp + MD5_KEY);
        // A new client is built for each check, and the 10 second call timeout covers the whole
        // call, including reading the body.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .callTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .get()
                .url(domain + CHECK_VERSION_URL +
                        "?project=" + PROJECT_NAME +
                        "&os=" + "ANDROID" +
                        "&version=" + version +
                        "&language=" + language +
                        "&timestamp=" + timeStamp +
                        "&secret=" + secret)
                .tag(this)
                .build();
        // OkHttp runs these callbacks on a background thread, so work that shows toasts, dialogs
        // or changes views is posted to the main looper.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("UpdateAppManager", e.getMessage());

                if (showDialog) {
                    dismissLoadingDialog();
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handOnFailure(showDialog);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (showDialog) {
                    dismissLoadingDialog();
                }

                // The body is read here on the background thread; string() consumes it, so the
                // text is captured in result for the posted runnable.
                String result = response.body().string();
                LogUtils.d("UpdateAppManager", result);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handOnResponse(result, noticeNewVersion, showDialog, imageView);
                    }
                });
            }
        });
    }

    /**
     * Toasts appear only for checks that asked for dialogs: one message when there is no network
     * connection, another for a server error.
     */
    private void handOnFailure(boolean showDialog) {
        if (showDialog) {
            if (!NetworkUtils.iConnected(mContext)) {
                BaseApplication.getInstance().showToast(R.string.check_network_alert);
            } else {
                BaseApplication.getInstance().showToast(R.string.app_server_error);
            }
        }
    }

    /**
     * A parse exception, a null result or a missing data object all count as "no new version";
     * only a non-null data object is treated as an available update.
     */
    private void handOnResponse(String result, boolean noticeNewVersion, boolean showDialog, ImageView imageView) {
        Gson gson = new Gson();
        AppVersionInfo appVersionInfo = null;
        try {
            appVersionInfo = gson.fromJson(result, AppVersionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appVersionInfo == null || appVersionInfo.getData() == null) {
            if (showDialog) {
                BaseApplication.getInstance().showToast(R.string.check_no_new_version);
            }
        } else {
            if (noticeNewVersion) {
                showVersionNotification();
            }

            if (showDialog) {
                showVersionDialog(appVersionInfo);
            }

            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens only while AboutActivity is the current activity and no update dialog is already
     * showing, so a background check never opens it over another screen.
     */
    private void showVersionDialog(AppVersionInfo appVersionInfo) {
        Activity activity = BaseApplication.getInstance().getCurrentActivity();
        if (!(activity instanceof AboutActivity)) {
            return;
        }

        if (mUpdateAppDialog != null && mUpdateAppDialog.isShowing()) {
            return;
        }

        String logs = appVersionInfo.getData().getDescription();
        // The file name, pack id and target file are fixed now and captured by the Update button,
        // so the download uses this response's version and id.
        String apkName = PROJECT_NAME + '_' + appVersionInfo.getData().getVersion() + ".apk";
        int installPackId = appVersionInfo.getData().getInstallPackId();
        File apkFile = new File(StorageManager.getExternalDownloadPath(), apkName);

        mUpdateAppDialog = new UpdateAppDialog(activity);
        mUpdateAppDialog.setTitle(BaseActivity.getContext().getString(R.string.check_version));
        mUpdateAppDialog.setVersion(appVersionInfo.getData().getVersion());
        mUpdateAppDialog.setMessage(logs);
        mUpdateAppDialog.setButtonClickListener(new UpdateAppDialog.IButtonClickListener() {
            @Override
            public void onClickUpdateButton() {
                // The notification is created before the download starts, so onProgress already
                // has a builder to update.
                showDownloadNotification(apkFile.getName());
                downloadApk(installPackId, apkFile);
            }

            @Override
            public void onClickCancelButton() {

            }
        });
        mUpdateAppDialog.show();
    }

    /**
     * Same gating as the update dialog: shown only over AboutActivity, and not twice.
     */
    private void showLoadingDialog() {
        Activity activity = BaseApplication.getInstance().getCurrentActivity();
        if (!(activity instanceof AboutActivity)) {
            return;
        }

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }

        mLoadingDialog = new ProgressDialog(activity, R.style.AlertDialogForPua);
        mLoadingDialog.setMessage(BaseActivity.getContext().getString(R.string.please_wait_a_moment));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Returns when no loading dialog is showing, so checks started from other screens have nothing
     * to dismiss.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            return;
        }

        try {
            Thread.sleep(700);
            mLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the download URL with a fresh timestamp and secret; for example, pack id 7 gives
     * DOWNLOAD_APK_URL + "7?timestamp=...&secret=...". The listener drives the notification, the
     * flags and the install step.
     */
    private void downloadApk(int installPackId, File saveFile) {
        String domain = serverDomain();
        String timeStamp = "" + System.currentTimeMillis();
        String secret = Md5Util.md5(timeStamp + MD5_KEY);
        String url = domain + DOWNLOAD_APK_URL + installPackId + "?timestamp=" + timeStamp + "&secret=" + secret;

        mHttpDownloadUtil = new HttpDownloadUtil();
        mHttpDownloadUtil.configTimeOut(60, 60, 60);
        mHttpDownloadUtil.renewalDownRequest(url, saveFile, new HttpDownloadUtil.DownloadListener() {
            @Override
            public void onBefore() {
                isDownLoading = true;
            }

            @Override
            public void onProgress(int progress) {
                // The builder is null after dismissNotification, so progress reported after a
                // cancel does not bring the notification back.
                if (null != mNotificationBuilder) {
                    mNotificationBuilder.setContentText(progress + "%");
                    mNotificationBuilder.setProgress(100, progress, false);
                    mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
                }
            }

            @Override
            public void onFailure(int errorCode, String description) {
                // A pause or cancel from the notification set isManualCancel, so this failure is
                // dropped and the notification is left as the receiver arranged it.
                if (isManualCancel) {
                    isManualCancel = false;
                    return;
                }
                isDownLoading = false;
                dismissNotification();
                showDownloadFailedNotification(description);
            }

            @Override
            public void onSuccess(File file) {
                isDownLoading = false;
                dismissNotification();
                // The file is installed only if it has this app's package name and the same set of
                // signatures; otherwise it is deleted and a server error is shown.
                if (hasSameSignerAsThisApp(file)) {
                    installAPK(file);
                } else {
                    file.delete();
                    showDownloadFailedNotification(mContext.getString(R.string.app_server_error));
                }
            }
        });
    }

    /**
     * Each call makes a new builder, which drops the title, actions and progress of the previous
     * notification; creating the channel again with the same id is allowed on API 26 and above.
     */
    private void createNotification() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, BaseActivity.getContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
            mNotificationBuilder = new Notification.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        } else {
            mNotificationBuilder = new Notification.Builder(mContext);
        }

        mNotificationBuilder.setSmallIcon(R.drawable.img_icon_1024).setDefaults(Notification.DEFAULT_ALL);
    }

    /**
     * Tapping the notification opens AboutActivity with KEY_SHOW_DIALOG set, and autoCancel
     * removes the notification on tap.
     */
    private void showVersionNotification() {
        createNotification();

        Intent intent = new Intent(mContext, AboutActivity.class);
        intent.putExtra(KEY_SHOW_DIALOG, true);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotificationBuilder.setContentTitle(BaseActivity.getContext().getString(R.string.find_new_version))
                .setContentText(BaseActivity.getContext().getString(R.string.click_to_update))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
        BaseApplication.getInstance().showToast(R.string.find_new_version);
    }

    /**
     * The order matters: the builder is created first, then setNotificationButton attaches Cancel
     * and Pause and replaces this title, and the receiver is registered to handle those buttons.
     */
    private void showDownloadNotification(String apkName) {
        createNotification();

        mNotificationBuilder.setContentTitle(BaseActivity.getContext().getString(R.string.is_downloading) + ":" + apkName)
                .setOnlyAlertOnce(true);

        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
        setNotificationButton(true);
        registerNotificationReceive();
        BaseApplication.getInstance().showToast(R.string.app_is_downloading);
    }

    /**
     * Posted under the same id, so it replaces any progress notification; des serves as both the
     * title and the toast text.
     */
    private void showDownloadFailedNotification(String des) {
        createNotification();

        Intent notificationIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mNotificationBuilder.setContentTitle(des).setContentIntent(pendingIntent).setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
        BaseApplication.getInstance().showToast(des);
    }

    /**
     * Always rebuilds both actions: Cancel first, then Pause while downloading or Continue while
     * paused, and reposts the notification under the same id. The parameter shadows the field and
     * does not change it.
     */
    private void setNotificationButton(boolean isDownLoading) {
        String cancel = BaseActivity.getContext().getString(R.string.cancel);
        String continues = BaseActivity.getContext().getString(R.string.continues);
        String pause = BaseActivity.getContext().getString(R.string.pause);
        String pauseTitle = BaseActivity.getContext().getString(R.string.download_is_pause);
        String downLoadTitle = BaseActivity.getContext().getString(R.string.is_downloading);

        // setPackage limits each broadcast to this app. All three use request code 0 but have
        // different actions, so they are distinct pending intents and do not overwrite each other.
        Intent pauseIntent = new Intent(PAUSE_BROADCAST);
        pauseIntent.setPackage(mContext.getPackageName());
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(mContext, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent continueIntent = new Intent(CONTINUE_BROADCAST);
        continueIntent.setPackage(mContext.getPackageName());
        PendingIntent continuePendingIntent = PendingIntent.getBroadcast(mContext, 0, continueIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent cancelIntent = new Intent(CANCEL_BROADCAST);
        cancelIntent.setPackage(mContext.getPackageName());
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(mContext, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Action actions[] = new Notification.Action[2];
        actions[0] = new Notification.Action.Builder(null, cancel, cancelPendingIntent).build();

        if (isDownLoading) {
            mNotificationBuilder.setContentTitle(downLoadTitle);
            actions[1] = new Notification.Action.Builder(null, pause, pausePendingIntent).build();
        } else {
            mNotificationBuilder.setContentTitle(pauseTitle);
            actions[1] = new Notification.Action.Builder(null, continues, continuePendingIntent).build();
        }
        mNotificationBuilder.setActions(actions);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    private void registerNotificationReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CANCEL_BROADCAST);
        intentFilter.addAction(PAUSE_BROADCAST);
        intentFilter.addAction(CONTINUE_BROADCAST);
        // A new receiver is registered on the application context for each download. Any earlier
        // receiver is unregistered first, and the new one is unregistered through dismissNotification.
        unRegisterNotificationReceive();
        mNotificationReceiver = new NotificationReceiver();
        BaseApplication.getContext().registerReceiver(mNotificationReceiver, intentFilter);
    }

    private void unRegisterNotificationReceive() {
        if (mNotificationReceiver == null) {
            return;
        }

        // Exceptions are ignored because the field is not cleared after unregistering, so
        // dismissNotification and the next registration can unregister the same receiver again,
        // which throws.
        try {
            BaseApplication.getContext().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no builder exists; clearing the builder also stops later progress updates
     * from reposting the notification.
     */
    private void dismissNotification() {
        if (mNotificationBuilder != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
            mNotificationBuilder = null;
            unRegisterNotificationReceive();
        }
    }

    /**
     * Signatures are compared as sets, so their order does not matter; for example, {A} against
     * {A} passes while {A} against {A, B} fails. Any exception, missing signatures or a different
     * package name gives false.
     */
    private boolean hasSameSignerAsThisApp(File file) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !mContext.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && new HashSet<>(Arrays.asList(installedInfo.signatures)).equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.selletix.android.pu.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
    }

    public interface IListener {
        void onHasNewVersion(boolean hasNewVersion);
    }

    /**
     * Broadcasts are ignored when no download is running or no notification manager exists. Pause
     * and Cancel both call pause() and set isManualCancel; Cancel also clears the flag and the
     * notification and unregisters this receiver.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDownLoading || mNotificationManager == null) {
                return;
            }

            switch (intent.getAction()) {
                case PAUSE_BROADCAST:
                    isManualCancel = true;
                    mHttpDownloadUtil.pause();
                    setNotificationButton(false);
                    break;
                case CONTINUE_BROADCAST:
                    mHttpDownloadUtil.resume();
                    setNotificationButton(true);
                    break;
                case CANCEL_BROADCAST:
                    isManualCancel = true;
                    mHttpDownloadUtil.pause();
                    isDownLoading = false;
                    dismissNotification();
                    break;
            }
        }
    }

    /**
     * Also true while a download is paused, since pausing does not clear the flag.
     */
    public boolean isDownLoading() {
        return isDownLoading;
    }

    /**
     * Resumes a paused download and restores the Pause button; does nothing if no download has
     * been started on this instance.
     */
    public void resume() {
        if (mHttpDownloadUtil != null) {
            mHttpDownloadUtil.resume();
            setNotificationButton(true);
        }
    }
}
