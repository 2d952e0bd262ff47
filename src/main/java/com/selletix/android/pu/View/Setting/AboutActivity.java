/*
 * Runs the About screen: it shows the version labels, opens the licence, help, maintenance and
 * remote-service screens, checks for updates, and shows the terms and privacy dialogs. onCreate
 * inflates the layout. findViews then caches the views and hides the remote-service row when that
 * function is off. setViews wires the listeners, fills in the version text and prepares the dialog
 * texts for the current app language. onClick serves every view that has this activity as its
 * listener; the version label and the terms and privacy buttons have their own anonymous
 * listeners. An automatic update check is queued 300 ms after creation and again on each new
 * intent, driven by that intent's KEY_SHOW_DIALOG extra.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.NetworkUtils;
import com.selletix.android.pu.Utils.Manager.Debug.DebugManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.UpdateApp.UpdateAppManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;
import com.selletix.android.pu.View.Privacy.PrivacyDialogFragment;
import com.selletix.android.pu.View.Setting.maintenance.MaintenancePasswordDialog;
import com.selletix.android.pu.View.Setting.remoteservice.RemoteServiceActivity;

import java.util.Locale;
import java.util.UUID;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private Button buttonLicenseSonoEye;
    private Button buttonHelpFeedback;

    /**
     * Holds this activity, set in onCreate before findViews and setViews, and used for intents,
     * toasts and string lookups.
     */
    private Context context;

    private TextView textviewFullVersion;

    private TextView textViewReleaseVersion;
    private View mBottomMarginView;
    private Button buttonMaintenance;
    private RelativeLayout mCheckVersionLayout;
    private ImageView mVersionNewImg;

    private Button buttonRemoteService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = this;
        // findViews must come first, because setViews dereferences every cached view and would
        // throw on a null field.
        findViews();
        setViews();
        LogUtils.f(TAG, "on create");

        // Applies the bottom margin for the orientation in effect at creation; later changes
        // arrive through onConfigurationChanged.
        updateMarginView(getResources().getConfiguration());

        // The first automatic check reads its extras from the launching intent.
        checkAppVersion(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered activity repeats the delayed check with the extras of the intent just
        // delivered.
        checkAppVersion(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMarginView(newConfig);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back_button:
                finish();
                break;

            case R.id.button_license_sonoeye:
                LogUtils.f(TAG, "license btn clicked");
                startActivity(new Intent(context, SoftwareLeaseSettingActivity.class));
                break;

            case R.id.button_help_and_feed_back:
                LogUtils.f(TAG, "help feed back btn clicked");
                startActivity(new Intent(context, HelpFeedbackActivity.class));
                break;

            case R.id.button_maintenance:
                showPasswordDialog();
                break;
            // Manual check: when offline it only shows a toast, and when a download is running it
            // resumes that download and shows a toast. Otherwise it calls checkAppVersion(false,
            // true, null), which passes no new-version image, unlike the automatic check.
            case R.id.check_update_layout:
                UpdateAppManager updateAppManager = UpdateAppManager.getInstance();
                if (!NetworkUtils.iConnected(this)) {
                    BaseApplication.getInstance().showToast(R.string.check_network_alert);
                    break;
                }

                if (updateAppManager.isDownLoading()) {//当前正在下载
                    updateAppManager.resume();
                    BaseApplication.getInstance().showToast(R.string.app_is_downloading);
                    break;
                }

                updateAppManager.checkAppVersion(false, true, null);
                break;
            case R.id.button_remote_service:
                startActivity(new Intent(context, RemoteServiceActivity.class));
                break;
        }
    }


    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        buttonLicenseSonoEye = findViewById(R.id.button_license_sonoeye);
        buttonHelpFeedback = findViewById(R.id.button_help_and_feed_back);
        buttonMaintenance = findViewById(R.id.button_maintenance);
        buttonRemoteService = findViewById(R.id.button_remote_service);

        textviewFullVersion = findViewById(R.id.textview_full_version);
        textViewReleaseVersion = findViewById(R.id.textview_release_version);
        mBottomMarginView = findViewById(R.id.bottom_margin_view);
        mCheckVersionLayout = findViewById(R.id.check_update_layout);
        mVersionNewImg=findViewById(R.id.img_version_new);
        //远程服务功能在终端是否开启
        RelativeLayout remote=findViewById(R.id.layout_remote_service);
        // GONE also removes the row's space from the layout, so nothing is left blank when remote
        // service is disabled.
        if(FunctionControlManager.getInstance().isUIFunction_RemoteService_Enabled()){
            remote.setVisibility(View.VISIBLE);
        }else{
            remote.setVisibility(View.GONE);
        }

    }

    private void setViews() {
        textViewNavTitle.setText(R.string.title_activity_about);

        navBackButton.setOnClickListener(this);

        buttonLicenseSonoEye.setOnClickListener(this);

        buttonHelpFeedback.setOnClickListener(this);

        buttonMaintenance.setOnClickListener(this);
        buttonRemoteService.setOnClickListener(this);
        mCheckVersionLayout.setOnClickListener(this);
        showVersion();

        // The tap counter restarts at zero each time setViews runs, that is, once per activity
        // instance.
        countClick = 0;
        textviewFullVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countClick++;
                // Acts from the eighth tap on. The counter keeps rising after that, but once the
                // debug flag is set, further taps do nothing.
                if (countClick > 7) {
                    DebugManager debugManager = DebugManager.getInstance();
                    if (!debugManager.getIsShowSettingItemDebug()) {
                        debugManager.setIsShowSettingItemDebug(true);

                        // The debug setting item and the debug server are switched on together,
                        // and only on the first pass through this branch.
                        ControlStub.ControlStubInterface().startDebugServer();

                        Toast.makeText(context, "Setting Item Debug Open!", Toast.LENGTH_SHORT).show();
                        LogUtils.f(TAG, "Debug mode started", true);
                    }
                }
            }
        });

        // Dialog titles and the button text are read once here, in the language active while the
        // screen is built.
        dialogTitlePrivacy = getString(R.string.title_privacy);
        dialogTitleTerms = getString(R.string.title_terms);
        dialogBtnStr = getString(R.string.title_setting_language_done);
        filePathPrivacy = "file:///android_asset/privacy_terms/privacy.html";
        filePathTerms = "file:///android_asset/privacy_terms/terms.html";
        fileNamePrivacy = "privacy.html";
        fileNameTerms = "terms.html";

        // English and any language without a case keep the English defaults set just above.
        switch (LanguageManager.getInstance().getCurrentAppLanguage()) {
            case en: {

                break;
            }
            case de: {
                filePathPrivacy = "file:///android_asset/privacy_terms/privacy_de.html";
                filePathTerms = "file:///android_asset/privacy_terms/terms_de.html";
                fileNamePrivacy = "privacy_de.html";
                fileNameTerms = "terms_de.html";
                break;
            }
            case zh: {

                filePathPrivacy = "file:///android_asset/privacy_terms/privacy_zh.html";
                filePathTerms = "file:///android_asset/privacy_terms/terms_zh.html";
                fileNamePrivacy = "privacy_zh.html";
                fileNameTerms = "terms_zh.html";
                break;
            }
            case it: {

                filePathPrivacy = "file:///android_asset/privacy_terms/privacy_it.html";
                filePathTerms = "file:///android_asset/privacy_terms/terms_it.html";
                fileNamePrivacy = "privacy_it.html";
                fileNameTerms = "terms_it.html";
                break;
            }
        }

        // Each name is replaced by what readTxtFile returns for it, and that result, not the asset
        // name, is what the dialogs receive.
        fileNamePrivacy = PrivacyDialogFragment.readTxtFile(fileNamePrivacy, this);
        fileNameTerms = PrivacyDialogFragment.readTxtFile(fileNameTerms, this);
        Button buttonTerms = findViewById(R.id.button_terms);
        buttonTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialogFragment dialogFragment = PrivacyDialogFragment.newInstance(dialogTitleTerms, dialogBtnStr, fileNameTerms);
                // Each dialog gets a fresh random fragment tag, so no two shown dialogs share a
                // tag.
                dialogFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
                LogUtils.f(TAG, "terms page");
            }
        });
        Button buttonPrivacy = findViewById(R.id.button_privacy1);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyDialogFragment dialogFragment = PrivacyDialogFragment.newInstance(dialogTitlePrivacy, dialogBtnStr, fileNamePrivacy);
                dialogFragment.show(getSupportFragmentManager(), UUID.randomUUID().toString());
                LogUtils.f(TAG, "privacy page");
            }
        });
    }

    /**
     * Filled in by setViews; the anonymous listeners read them when tapped.
     */
    private int countClick;
    private String dialogTitlePrivacy;
    private String dialogTitleTerms;
    private String dialogBtnStr;
    private String filePathPrivacy;
    private String filePathTerms;
    private String fileNamePrivacy;
    private String fileNameTerms;

    /**
     * Example: versionName "2.3.1" gives the full-version label followed by "2.3.1" and the
     * release label followed by "2", the part before the first dot. A name with no dot makes
     * indexOf return -1, so substring throws; the catch logs it, and only the release label is
     * left unset. A null versionName throws before either label is set.
     */
    private void showVersion() {
        PackageManager pm = getPackageManager();
        try {

            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String strVersion = pi.versionName;

            String strFullVersion = String.format(Locale.ENGLISH, "%s%s", context.getString(R.string.about_full_version), strVersion);
            textviewFullVersion.setText(strFullVersion);

            int firstDotPosition = strVersion.indexOf(".");
            String strReleaseVersion = String.format(Locale.ENGLISH, "%s%s", context.getString(R.string.about_release_version), strVersion.substring(0, firstDotPosition));
            textViewReleaseVersion.setText(strReleaseVersion);

        } catch (Exception ex) {
            LogUtils.f(TAG, "showVersion ex", ex);
        }
    }


    private void showPasswordDialog() {
        MaintenancePasswordDialog maintenancePasswordDialog = new MaintenancePasswordDialog(context);
        // Not cancelable, so the back key and outside touches do not dismiss the maintenance
        // password dialog.
        maintenancePasswordDialog.setCancelable(false);
        maintenancePasswordDialog.show();
    }

    private void updateMarginView(Configuration configuration) {
        // Landscape gets a 20 dp spacer; portrait and any other orientation get 80 dp, converted
        // to pixels by ScreenUtil.dip2px.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {// landscape mode
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(20));
            mBottomMarginView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dip2px(80));
            mBottomMarginView.setLayoutParams(layoutParams);
        }
    }

    private void checkAppVersion(final Intent intent) {
        // The Handler is bound to the looper of the calling thread, which is the main thread in
        // onCreate and onNewIntent, so the check runs on the main thread 300 ms later with the
        // captured intent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // A missing extra counts as false.
                boolean isNormalUserTouch = intent.getBooleanExtra("KEY_SHOW_DIALOG", false);
                if (!NetworkUtils.iConnected(AboutActivity.this)) {
                    return;
                }

                UpdateAppManager updateAppManager = UpdateAppManager.getInstance();
                if (updateAppManager.isDownLoading()) {//当前正在下载，不重复检测
                    return;
                }
                // Passes the new-version image so the manager can act on it, unlike the manual
                // check.
                UpdateAppManager.getInstance().checkAppVersion(false, isNormalUserTouch,
                        mVersionNewImg);
            }
        },300);
    }

}
