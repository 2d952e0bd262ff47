/*
 * Gets a target server from an encrypted QR code, or from the last good QR text saved in shared
 * preferences, pings that server, and on success shows its case-list page in an embedded web view.
 * onResume starts the flow when isEnableScan is set. If Wi-Fi is off it asks to open the Wi-Fi
 * settings; otherwise beforeScanQr either restores the saved text or starts a camera scan behind a
 * permission check. The scan comes back through onActivityResult to dealQrResult and
 * dealQrResultAfterDec, which fill the static pathQR, ip and url. ping then loads the page,
 * rescans or finishes. The page calls back through the injected android object, and work that must
 * reach dialogs goes through MyHandler.
 */
package com.selletix.android.pu.View.Setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.DESUtil;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Helper.UnZipUtils;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.remoteservice.network.sonoshare.SonoShareManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

/**
 * 扫码后通过WebView打开SonoShare病例列表
 */
@SuppressLint("SetJavaScriptEnabled")
public class SonoShareActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "SonoShareActivity";

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell apart the
     * external scanning app, the in-app QR scanner, the QR_IMAGE return and the permission
     * settings screen.
     */
    private static final int REQUEST_CODE_APP = 1000;
    private static final int REQUEST_CODE = 1001;
    private static final int QR_IMAGE = 1002;
    private static final int PERMISSION_TO_USE_CAMERA = 1003;

    /**
     * Message codes posted to MyHandler, so dialog work started from JavaScript-bridge or
     * subscription callbacks runs on the thread that created the handler.
     */
    private static final int SHOW_DIALOG = 1004;
    private static final int DISMISS_DIALOG = 1005;
    private static final int SHOW_DIALOG_PING = 1006;
    private static final int DISMISS_DIALOG_PING = 1007;
    private static final int VIEW_GONE = 1008;

    /**
     * Set while a camera permission request is pending, so onConfigurationChanged asks again after
     * a configuration change. It is cleared when the request is denied.
     */
    private boolean requestPermission = false;

    private AgentWeb mAgentWeb;
    private AppNavButton placeholderButton;
    private AppNavButton navQrButton;
    private AppNavButton backButton;
    private LinearLayout ll_content;
    private View bgView;

    /**
     * Kept in step with the page through isHomePage. onReceivedError shows the refresh bar only
     * while this is true, because the refresh button reloads url, which always points at the case
     * list.
     */
    private boolean isCaseListPage = true;

    private LinearLayout ll_refresh;
    private Button refreshButton;
    /**
     * Gates onResume. beforeScanQr and startScanPhoto clear it as soon as a restore or scan
     * begins, so returning from the scanner does not start the flow again. The QR button sets it
     * before a manual rescan.
     */
    private boolean isEnableScan = true;

    private ProgressDialog mProgressDialog;
    private Disposable mDownloadImageDisposable;
    private Disposable mDownloadZipDisposable;

    private MyHandler myHandler;

    private ProgressDialog mProgressDialogPing;
    private AlertDialog mDialogPing = null;
    private Disposable mPingDisposable;
    private boolean isPingSuccess = false;
    /**
     * Shared-preferences key for the last decrypted QR text. The text is saved after a successful
     * ping or page load, and set to empty on a bad QR or a failed ping so that the next entry
     * scans again.
     */
    public static final String QR_RESULT = "QR_RESULT";
    public static final String EXPIRE_TIME = "expireTime";
    /**
     * Set when the ping answers. showProgressDialogPing reads it 100 ms later to decide whether
     * the wait dialog is worth showing.
     */
    private boolean havePingResponse = false;


    /**
     * Static, so the current target outlives this activity instance. pathQR holds the decrypted QR
     * text that gets persisted under QR_RESULT.
     */
    private static String expireTime = "";
    private static String pathQR;

    /**
     * Time of the last accepted QR button press, used for the 1500 ms debounce in onClick.
     */
    private long lastClickTime = 0;

    /**
     * url is built by dealQrResultAfterDec and reloaded by the refresh button. ip starts as the
     * manager's default server and is replaced by the QR text's base URL before each ping.
     */
    private static String url;
    private static String ip = SonoShareManager.sonoShareServer();

    /**
     * True when the current target came from shared preferences rather than a fresh scan.
     * pingFaulure then rescans instead of finishing.
     */
    Boolean isFromIp = false;

    private AlertDialog mWifyConnectDialog = null;
    /**
     * Last Wi-Fi state from isWifyOpen: -1 when no WifiManager is available, 0 when Wi-Fi is
     * disabled, 1 when it is enabled.
     */
    private static int wifiConnected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sono_share);

        // Hardware acceleration is requested on the window before initView creates the web view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initView();
    }

    //===================================主要业务======================================

    // 1、初始化webview，loadUrl
    // 2、完成一系列操作及回调


    @SuppressLint("JavascriptInterface")
    private void initView() {
        ll_content = findViewById(R.id.ll_content);
        placeholderButton = findViewById(R.id.placeholder_button);
        placeholderButton.setOnClickListener(this);
        navQrButton = findViewById(R.id.nav_qr_button);
        navQrButton.setOnClickListener(this);
        backButton = findViewById(R.id.nav_back_button);
        backButton.setOnClickListener(this);
        bgView = findViewById(R.id.bg_view);
        ll_refresh = findViewById(R.id.ll_refresh);
        refreshButton = findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(this);
        // Created here on the main thread, so the handler's messages are handled there even when
        // @JavascriptInterface methods send them from the web view's background thread.
        myHandler = new MyHandler();
        initwebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initwebview() {
        // url is static, so this logs the previous target if one exists, otherwise null.
        LogUtils.f(TAG, "AndroidInterface initwebview " + url);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        // Builds the web view inside ll_content so it fills the container, with no progress bar
        // and a custom error layout. The client hides the bgView cover both when a page finishes
        // and when loading fails.
        mAgentWeb = AgentWeb.with(this) // 传入Activity
                .setAgentWebParent(ll_content, params) // 传入AgentWeb的父控件
                .closeIndicator() // 关闭进度条
                .setSecurityType(AgentWeb.SecurityType.DEFAULT_CHECK)
                .setMainFrameErrorView(R.layout.agent_error, -1) // 使用自定义错误页面
                .setWebViewClient(new WebViewClient() {

                    // 页面加载完成时隐藏遮罩
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LogUtils.f(TAG, "setWebViewClient initwebview  onPageFinished " + url);
                        bgView.setVisibility(View.GONE);
                    }

                    // 网页加载遇到错误，在病例列表页时显示刷新按钮
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        bgView.setVisibility(View.GONE);
                        LogUtils.f(TAG, "setWebViewClient initwebview  onReceivedError  " + url);
                        if (isCaseListPage) {
                            ll_refresh.setVisibility(View.VISIBLE);
                        }
                    }
                }).createAgentWeb() // 创建AgentWeb。
                .ready()
                .get();

        // JavaScript must be on for the page to call the injected android bridge below.
        mAgentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);

        // 设置Js 与 java 交互，注入名为 android 的对象
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());

        // Gives the web view a black background.
        mAgentWeb.getWebCreator().getWebView().setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * load url
     *
     * @param pageUrl
     */
    private void loadUrl(String pageUrl) {
        // bgView covers the web content until onPageFinished or onReceivedError hides it.
        bgView.setVisibility(View.VISIBLE);
        mAgentWeb.getUrlLoader().loadUrl(pageUrl);
    }

    /**
     * 按钮点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button only closes the screen. The back key is ignored in onBackPressed.
            case R.id.placeholder_button:
                LogUtils.f(TAG, "placeholder_button  ");
                finish();
                break;
            case R.id.nav_qr_button:
                LogUtils.f(TAG, "nav_qr_button  ");

                // Debounce: lastClickTime starts at 0, so the first press always passes. After a
                // press at t=1000, a press at 2200 (1200 ms later) is dropped and one at 2600 is
                // accepted.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime > 1500) {
                    lastClickTime = currentTimeMillis;
                    ll_refresh.setVisibility(View.GONE);
                    isEnableScan = true;
                    // A manual scan counts as fresh, so a failed ping for it finishes the activity
                    // instead of looping back into another scan.
                    isFromIp = false;
                    scanQr();
                }
                break;
            case R.id.refresh_button:

                LogUtils.f(TAG, "refresh_button url " + url);

                // Before any QR has been handled, url is empty or null and the refresh does
                // nothing.
                if (!TextUtils.isEmpty(url)) {
                    ll_refresh.setVisibility(View.GONE);
                    loadUrl(url);
                }

                break;
        }
    }

    /**
     * Launches an external scanning app through an explicit component, only after resolveActivity
     * confirms it is installed. Its answer returns under REQUEST_CODE_APP with the QR text in the
     * "key" extra.
     */
    private void startApp() {
        Intent intent = new Intent();
        String targetPackageName = "com.selletix.android.qrscan";
        String targetActivityName = "com.selletix.android.qrscan.ScanActivity";
        intent.setComponent(new ComponentName(targetPackageName, targetActivityName));

        // Option 1: Check if the target app is installed before launching
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            intent.putExtra("key", "value");
            intent.putExtra("Language", LanguageManager.getInstance().getCurrentAppLanguage().toString());
            startActivityForResult(intent, REQUEST_CODE_APP);
        } else {
            // Option 2: Handle the case where the target app is not installed
            Toast.makeText(this, "Target app is not installed.", Toast.LENGTH_LONG).show();
        }
    }

    // 跳到系统wify连接页面进行连接操作
    private void wifiConnect() {
        // Opens the system Wi-Fi picker. If no activity handles it, the call only logs. When the
        // user comes back, onResume runs again and, with isEnableScan still set, checks Wi-Fi
        // again.
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);

        if (intent.resolveActivity(this.getPackageManager()) != null) {
            // 有至少一个Activity能够处理该Intent
            startActivity(intent);
        } else {
            // 没有找到能够处理该Intent的Activity，可能需要提示用户或者进行其他操作
            LogUtils.f(TAG, "AndroidInterface isValidSuccess 没有找到能够处理该Intent的Activity，可能需要提示用户或者进行其他操作");
        }
    }

    /**
     * onResume blocks only on 0. A missing WifiManager (-1) is treated like Wi-Fi being on, and
     * the flow goes on to beforeScanQr.
     */
    private int isWifyOpen() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            Log.e(TAG, "Unable to get WifiManager instance.");
            wifiConnected = -1;
            return wifiConnected;
        }

        if (!wifiManager.isWifiEnabled()) {
            wifiConnected = 0;
        } else {
            wifiConnected = 1;
        }
        return wifiConnected;
    }

    private void beforeScanQr() {
        LogUtils.d(TAG, "beforeScanQr0000000000000000 ");

        // Cleared first so that later resumes, for example after the scanner or a permission
        // prompt closes, do not run this restore-or-scan step again.
        isEnableScan = false;

        // SP中有上次的二维码内容则直接使用，否则重新扫码
        String pathQRFromSp = SPUtil.getString(QR_RESULT, "");
        // With no saved QR the user must scan. Otherwise the saved, already decrypted text skips
        // decryption and the format check, and goes straight to building the URL with fromSp =
        // true.
        if (TextUtils.isEmpty(pathQRFromSp)) {

            isFromIp = false;

            scanQr();
        } else {

            isFromIp = true;
            pathQR = pathQRFromSp;
            dealQrResultAfterDec(pathQRFromSp, true);

        }
    }

    private void scanQr() {
        // Resets the flag for the next ping so its delayed wait-dialog check starts fresh.
        havePingResponse = false;
        if (SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
            LogUtils.d(TAG, "hasPermission  CAMERA");
            startScanPhoto();
        } else {
            // Marks the request as pending for onConfigurationChanged. A "never ask again" denial
            // leads to the settings dialog; any other denial shows a toast and closes the screen.
            requestPermission = true;
            SonoPermission.with(getContext()).runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted(permissions -> {
                        startScanPhoto();
                    })
                    .onDenied(permissions -> {
                        requestPermission = false;
                        if (SonoPermission.isPermissionNeverAsk(getContext(), permissions)) {
                            LogUtils.d(TAG, "hasPermission  CAMERA  isPermissionNeverAsk");
                            showSettingDialog(permissions);
                        } else {
                            requestPermission = false;
                            LogUtils.d(TAG, "hasPermission  CAMERA  isPermissionNeverAsk not");
                            Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    })
                    .start();
        }
    }

    private void startScanPhoto() {
        Log.d(TAG, "webView startScanPhoto ");

        isEnableScan = false;

        // isEnableScan is cleared before the scanner opens, because the scanner's return triggers
        // onResume.
        QRImageWhenGranted();
    }

    /**
     * Starts the zxing scan with QRActivity as the capture screen and orientation unlocked.
     * REQUEST_CODE routes the result to onActivityResult, and the two extras are handed to
     * QRActivity.
     */
    private void QRImageWhenGranted() {
        // do something if all permissions was granted
        IntentIntegrator intentIntegrator = new IntentIntegrator(SonoShareActivity.this);
        intentIntegrator.setOrientationLocked(false);
        // 自定义界面
        intentIntegrator.setCaptureActivity(QRActivity.class);
        intentIntegrator.setRequestCode(REQUEST_CODE);
        intentIntegrator.addExtra("BARCODE_IMAGE_ENABLED", true);
        intentIntegrator.addExtra("from", "SonoShareActivity");
        intentIntegrator.initiateScan();
    }

    /**
     * While a permission request is pending, camera permission is requested again after the
     * configuration change. Unlike scanQr, a plain denial here only shows a toast and keeps the
     * activity open.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 处理屏幕旋转
        if (requestPermission) {
            SonoPermission.with(SonoShareActivity.this).runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> {
                        startScanPhoto();
                    })
                    .onDenied(permissions -> {
                        if (SonoPermission.isPermissionNeverAsk(SonoShareActivity.this, permissions)) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(SonoShareActivity.this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE) {
            // A cancelled scan gives null contents, which dealQrResult treats as empty and answers
            // by finishing.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            String qrContent = result.getContents();
            Log.d(TAG, "webView onActivityResult:   qrContent " + qrContent);

            dealQrResult(qrContent);

        } else if (requestCode == QR_IMAGE) {
            // Scans again if camera permission is now held; otherwise the user is sent to the
            // settings dialog.
            if (SonoPermission.hasPermission(SonoShareActivity.this, Permission.Group.CAMERA)) {
                startScanPhoto();
            } else {
                showSettingDialog(Arrays.asList(Permission.Group.CAMERA));
            }

        } else if (requestCode == REQUEST_CODE_APP) {
            // 处理从扫码应用返回的结果
            Log.d(TAG, "webView onActivityResult:REQUEST_CODE_APP     ");
            // Returning from the external app with no data closes the screen. Otherwise its "key"
            // extra goes through the same decrypt-and-check path as a camera scan.
            if (intent == null) {
                finish();
            } else {
                String result = intent.getStringExtra("key");
                Log.d(TAG, "webView onActivityResult:REQUEST_CODE_APP    result " + result);
                dealQrResult(result);
            }
        }
    }

    /**
     * Clears the saved QR so the next entry does not restore a bad target, then closes the screen.
     */
    private void incorrectQr() {
        SPUtil.saveString(QR_RESULT, "");
        Toast.makeText(getContext(), R.string.incorrect_qr, Toast.LENGTH_LONG).show();
        finish();
    }


    /**
     * 解密二维码内容并校验格式，通过后继续处理
     */
    private void dealQrResult(String qrContent) {
        if (TextUtils.isEmpty(qrContent)) {
            finish();
            return;
        }

        try {
            // Control and separator characters, spaces included, are stripped before decryption.
            // For example, "ab c" followed by a newline becomes "abc".
            pathQR = DESUtil.decrypt(removeInvisibleChars(qrContent));

            if (!isCorrectFormatQr(pathQR)) {
                incorrectQr();
            } else {
                dealQrResultAfterDec(pathQR, false);
            }

        } catch (Exception exception) {
            Log.d(TAG, "webView onActivityResult:   DESUtil Exception " + exception.getMessage());
            incorrectQr();
        }
    }

    private void dealQrResultAfterDec(String path, boolean fromSp) {
        // 拼接病例列表url，然后ping服务端
        Log.d(TAG, "dealQrResultAfterDec path  " + path);
        // expireTime is read from the query parameter of that name in the QR text.
        expireTime = (String) UnZipUtils.getQueryParams(path).get(EXPIRE_TIME);
        Log.d(TAG, "dealQrResultAfterDec onActivityResult:   getQueryParams expireTime  " + expireTime + "  path " + path);

        ip = UnZipUtils.getBaseURL(path);
        String g_lang = LanguageManager.getInstance().getCurrentAppLanguage().toString();

        url = ip + "/case-list?timestamp=" + Integer.parseInt(expireTime) + "&g_lang=" + g_lang;

        // 从SP恢复时追加skipRefresh字段
        if (fromSp) {
            // Only restored targets get skipRefresh=true added; freshly scanned ones do not.
            url = url + "&skipRefresh=true";
        }

        Log.d(TAG, "dealQrResultAfterDec onActivityResult:   Url  " + url);

        // The wait dialog is requested before the ping starts, so its 100 ms check can see whether
        // a fast reply has already set havePingResponse.
        myHandler.sendEmptyMessage(SHOW_DIALOG_PING);

        ping();
    }


    /**
     * Returns null for null input; otherwise returns the input with every Unicode control (\p{C})
     * and separator (\p{Z}) character removed.
     */
    public static String removeInvisibleChars(String input) {
        if (input == null) {
            return null; // 处理null输入
        }
        // 使用正则表达式匹配不可见字符，并将其替换为空字符串
        return input.replaceAll("[\\p{C}\\p{Z}]", "");
    }

    //========================================辅助方法=======================================

    @Override
    protected void onPause() {
        // Pauses the web view's lifecycle before the activity's own onPause.
        if (mAgentWeb!=null)mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override protected void onResume() {
        if (mAgentWeb!=null)mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        Log.d(TAG, "onResume000    ");

        // Runs only while isEnableScan is set. With Wi-Fi disabled, the dialog offers the Wi-Fi
        // settings, and the check repeats on the next resume.
        if (isEnableScan) {
            if (isWifyOpen() == 0) {
                getWifyConnectDialog();
            } else {
                beforeScanQr();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Destroys the web view, then disposes the download and ping subscriptions so their
        // callbacks do not act on a finished activity, and closes both dialogs.
        if (mAgentWeb!=null)mAgentWeb.destroy();
        super.onDestroy();
        if (mDownloadImageDisposable != null && !mDownloadImageDisposable.isDisposed()) {
            mDownloadImageDisposable.dispose();
        }

        if (mDownloadZipDisposable != null && !mDownloadZipDisposable.isDisposed()) {
            mDownloadZipDisposable.dispose();
        }

        if (mPingDisposable != null && !mPingDisposable.isDisposed()) {
            mPingDisposable.dispose();
        }

        dismissProgressDialog();
        dismissProgressDialogPing();

    }


    public void ping() {
        // Both flags are reset so that results from an earlier ping are not reused.
        isPingSuccess = false;
        havePingResponse = false;

        // The current ip is passed to SonoShareManager.setInstanceNull before getInstance() is
        // asked for the ping.
        SonoShareManager.setInstanceNull(ip);
        mPingDisposable = SonoShareManager.getInstance().ping()
                .subscribe(pingResponse -> {
                    LogUtils.f(TAG, "ping00 " + JSON.toJSONString(pingResponse) + "  " + pingResponse.getCode() + "  " + pingResponse.getMsg());
                    havePingResponse = true;
                    // Only code 200 counts as success: the page loads, the QR text is saved for
                    // later restores, and the wait dialog closes. Any other code, or an error,
                    // goes to pingFaulure.
                    if (pingResponse.getCode() == 200) {

                        SonoShareManager.getInstance().setSonoShareManager();

                        isPingSuccess = true;
                        isFromIp = false;
                        loadUrl(url);

                        // 保存二维码内容到sp
                        myHandler.sendEmptyMessage(VIEW_GONE);
                        SPUtil.saveString(QR_RESULT, pathQR);

                        // 取消loading
                        myHandler.sendEmptyMessage(DISMISS_DIALOG_PING);

                    } else {
                        pingFaulure();
                    }
                }, throwable -> {
                    pingFaulure();
                });
    }

    /**
     * 返回键不做处理
     */
    @Override
    public void onBackPressed() {
        LogUtils.f(TAG, "webView  onBackPressed   ");
    }

    /**
     * Both branches clear the saved QR. A restored target that fails leads to one fresh scan; that
     * scan has isFromIp false, so if it fails too the activity shows a toast and finishes.
     */
    private void pingFaulure() {
        isPingSuccess = false;
        if (isFromIp) {
            // 使用sp中的地址失败，清空sp后重新扫码
            SPUtil.saveString(QR_RESULT, "");
            isFromIp = false;
            myHandler.sendEmptyMessage(DISMISS_DIALOG_PING);
            scanQr();
        } else {
            // 提示链接失败 清空sp 退出该页面
            SPUtil.saveString(QR_RESULT, "");
            myHandler.sendEmptyMessage(DISMISS_DIALOG_PING);
            Toast.makeText(getContext(), R.string.connect_failed_sonoshare, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 文件下载
     *
     * @param url
     */
    private void downloadImage(String url) {
        // The full URL is requested, and the file is saved under the name UnZipUtils.getName
        // derives from the trimmed URL, with the last argument false.
        LogUtils.f(TAG, "downloadImage 11 " + url);
        mDownloadImageDisposable = SonoShareManager.getInstance().downloadImage(url).subscribe(responseBody -> {
            LogUtils.f(TAG, "downloadImage  " + url);
            UnZipUtils.downloadImge(SonoShareActivity.this, responseBody.byteStream(), UnZipUtils.getName(url.trim()), false);
            Toast.makeText(SonoShareActivity.this, getResources().getText(R.string.download_finish_tip), Toast.LENGTH_SHORT).show();
        }, throwable -> {
        });
    }


    /**
     * 文件下载 zip
     *
     * @param url
     */
    private void downloadZip(String url) {

        // The name is taken from the full URL before the base is stripped.
        String name = UnZipUtils.getName(url.trim());

        url = url.replace(SonoShareManager.getInstance().baseUr, "");

        mDownloadZipDisposable = SonoShareManager.getInstance().downloadImage(url).subscribe(responseBody -> {
            LogUtils.f(TAG, "downloadImage");
            UnZipUtils.downloadImge(SonoShareActivity.this, responseBody.byteStream(), name, true);
            Toast.makeText(getContext(), R.string.download_finish_tip, Toast.LENGTH_SHORT).show();
            // 取消loading
            myHandler.sendEmptyMessage(DISMISS_DIALOG);

        }, throwable -> {
            // 取消loading
            myHandler.sendEmptyMessage(DISMISS_DIALOG);
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_TO_USE_CAMERA is the code showSettingDialog passes when it opens permission
        // settings. A result with that code starts the scan again.
        if (requestCode == PERMISSION_TO_USE_CAMERA) {
            LogUtils.f(TAG, "webView  captureManager PERMISSION_TO_USE_CAMERA   ");
            startScanPhoto();
        }
    }

    /**
     * A non-cancelable dialog that lists the denied permissions one per line. OK opens the
     * permission settings; Cancel shows a toast and closes the screen.
     */
    private void showSettingDialog(List<String> permissions) {
        String message = getString(R.string.permission_rationale_content,
                TextUtils.join("\n", Permission.transformText(getContext(), permissions)));

        new AlertDialog.Builder(getContext(), R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> SonoPermission.with(getContext())
                        .runtime()
                        .setting()
                        .start(PERMISSION_TO_USE_CAMERA)).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                    finish();
                }).show();
    }


    public AlertDialog getWifyConnectDialog() {
        // Built once and reused, so repeated resumes with Wi-Fi off show the same dialog. Because
        // it cannot be cancelled, the user must choose Allow (open Wi-Fi settings) or Refuse
        // (finish).
        if (mWifyConnectDialog == null) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.AlertDialogForPua);
            builder.setTitle(R.string.sonoeye_wants_to_turn_on_wifi);
            builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wifiConnect();
                }
            });
            builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
            mWifyConnectDialog = builder.create();
            mWifyConnectDialog.setCanceledOnTouchOutside(false);
            mWifyConnectDialog.setCancelable(false);
            mWifyConnectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    LogUtils.f(TAG, "webView  getWifyConnectDialog onDismiss  ");

                }
            });
        }
        if (!mWifyConnectDialog.isShowing()) {
            mWifyConnectDialog.show();
        }


        return mWifyConnectDialog;
    }

    public boolean isCorrectFormatQr(String path) {
        Boolean b1 = false;
        try {
            // Any exception from the regex match leaves b1 false.
            b1 = path != null ? path.matches("^(http|https)://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})(:\\d+)?(\\/[^\\s]*)?(\\?[^\\s&]+)?$") : false;
        } catch (Exception exception) {

        }

        Boolean b2 = path.contains(EXPIRE_TIME);
        return b1 && b2;
    }

    private void showProgressDialog() {
        // Built lazily; the bgView cover is shown together with the dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(SonoShareActivity.this, R.style.AlertDialogForPua);
            mProgressDialog.setMessage(getResources().getString(R.string.is_downloading));
            mProgressDialog.setCancelable(false);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            bgView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        // Hides the cover and drops the dialog so the next show builds a new one.
        bgView.setVisibility(View.GONE);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void showProgressDialogPing() {
        // A dialog that is already showing is kept. A stale hidden one is discarded and rebuilt.
        if (mDialogPing != null && mDialogPing.isShowing()) {
            return;
        }
        if (mDialogPing != null) {
            mDialogPing.dismiss();
            mDialogPing = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(SonoShareActivity.this, R.style.AlertDialogForPua);
        builder.setTitle(R.string.is_downloading_wait);
        mDialogPing = builder.create();
        mDialogPing.setCanceledOnTouchOutside(false);


        // 如果100毫秒内已收到回应则不弹loading框
        Handler handler = new Handler();
        // Shows the dialog only if no ping reply came within 100 ms. A reply at 40 ms sets
        // havePingResponse, so the dialog is never shown and is cleared instead.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!havePingResponse && mDialogPing != null) {
                    mDialogPing.show();
                } else {
                    dismissProgressDialogPing();
                }
            }
        }, 100);
    }

    private void dismissProgressDialogPing() {
        // The cover is hidden even when there is no dialog to dismiss.
        bgView.setVisibility(View.GONE);

        if (mDialogPing == null) {
            return;
        }

        if (mDialogPing != null) {
            mDialogPing.dismiss();
            mDialogPing = null;
        }
    }

    /**
     * @Title: AndroidInterface
     * @Fields
     * @Description: JS调用安卓
     */
    public class AndroidInterface {

        /**
         * 收到尝试访问主页的响应
         *
         * @param isSuccess
         */
        @JavascriptInterface
        public void isValidQrSuccess(boolean isSuccess) {
            // A false value from the page means the QR target was rejected: a toast is shown and
            // the screen closes. A true value changes nothing.
            LogUtils.f(TAG, "AndroidInterface isValidQrSuccess " + isSuccess);

            if (!isSuccess) {
                Toast.makeText(getContext(), R.string.connect_failed_sonoshare, Toast.LENGTH_LONG).show();
                finish();
            }
        }


        @JavascriptInterface
        public void isValidSuccess(boolean isSuccess) {
            // Like isValidQrSuccess, but it reports a general network failure before closing.
            LogUtils.f(TAG, "AndroidInterface isValidSuccess " + isSuccess);
            if (!isSuccess) {

                Toast.makeText(getContext(), R.string.network_connect_failed, Toast.LENGTH_LONG).show();
                finish();

            }

        }

        /**
         * 切换webview是否是主页
         */
        @JavascriptInterface
        public void isHomePage(boolean b) {
            LogUtils.f(TAG, "AndroidInterface isHomePage " + b);
            // Lets onReceivedError decide whether the refresh bar applies to the current page.
            isCaseListPage = b;
        }


        @JavascriptInterface
        public void finishSonoShare() {
            finish();

        }

        @JavascriptInterface
        public void loadSuccess(boolean loadSuccess) {
            // Both loadSuccess overloads save pathQR so the next entry can restore this target;
            // the boolean argument is not read.
            LogUtils.f(TAG, "AndroidInterface have loadSuccess " + pathQR);

            myHandler.sendEmptyMessage(VIEW_GONE);
            SPUtil.saveString(QR_RESULT, pathQR);
        }


        @JavascriptInterface
        public void loadSuccess() {
            LogUtils.f(TAG, "AndroidInterface  loadSuccess " + pathQR);

            myHandler.sendEmptyMessage(VIEW_GONE);
            SPUtil.saveString(QR_RESULT, pathQR);
        }

        /**
         * 下载文件
         */
        @JavascriptInterface
        public void download(String url) {
            LogUtils.f(TAG, "AndroidInterface  download " + url);

            // Zip files get a blocking loading dialog through the handler, because this method
            // runs on the bridge's thread; other files download with no dialog.
            if (UnZipUtils.isZip(url.trim())) {
                // zip文件下载耗时较长，显示加载dialog
                myHandler.sendEmptyMessage(SHOW_DIALOG);
                downloadZip(url);

            } else {
                downloadImage(url);
            }


        }

    }


    /**
     * Runs dialog show and dismiss requests on the main thread. It was created in initView, and
     * messages come from the JavaScript bridge, the download and ping callbacks and
     * dealQrResultAfterDec. Codes without a case are ignored.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    showProgressDialog();
                    break;
                case DISMISS_DIALOG:
                    dismissProgressDialog();
                    break;
                case SHOW_DIALOG_PING:
                    showProgressDialogPing();
                    break;
                case DISMISS_DIALOG_PING:
                    dismissProgressDialogPing();
                    break;
            }
        }
    }
}
