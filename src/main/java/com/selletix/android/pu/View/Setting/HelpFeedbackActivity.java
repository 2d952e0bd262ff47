/*
 * Shows the help and feedback settings screen, with a row that exports the app log, a row that
 * clears it, and a feedback QR code. Each row's click sets its busy flag, shows a progress dialog
 * the user cannot cancel, and hands a callback to the LogManager singleton. That callback
 * dismisses the dialog, posts a toast to the UI thread and clears the flag. The dialog lives in a
 * static field. Across a configuration change, onRetainCustomNonConfigurationInstance records
 * whether it was showing and which text it had, and onCreate of the next instance shows a fresh
 * one.
 */
package com.selletix.android.pu.View.Setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.OnSaveFileCompleteListener;

public class HelpFeedbackActivity extends BaseActivity {
    private final static String TAG = "HelpFeedbackActivity";

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private SettingItem si_log;
    private SettingItem si_clear_log;
    private Context context;
    private LinearLayout layoutQRs;
    private ImageView imageViewQR;
    private TextView textViewTipsQR;

    // Shared by the instances, so the callbacks of an export or clear started before a
    // configuration change dismiss the dialog the new instance shows.
    private static ProgressDialog mProgressDialog;

    /**
     * Busy flags for the two log actions. A click while its flag is set is ignored, so at most one
     * export and one clear run at a time from this screen. They also pick the dialog text that is
     * kept across a configuration change.
     */
    boolean isExport = false;
    boolean isClear = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when a soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_settings_help);

        this.context=this;

        // findViews must run before setViews, because setViews dereferences every view that
        // findViews looks up.
        findViews();
        setViews();

        // Survives a configuration change: if the previous instance was showing a progress dialog,
        // a new one is shown with the same text, and the running export or clear dismisses it. The
        // isExport and isClear flags start false again in the new instance.
        Info info = (Info) getLastCustomNonConfigurationInstance();
        if (info != null) {
            if (info.isShowingProgressDialog) {
                showProgressDialog(info.text);
            }
        }
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        si_log = findViewById(R.id.si_log);
        si_clear_log = findViewById(R.id.si_clear_log);
        imageViewQR = findViewById(R.id.imageview_qr);
        textViewTipsQR = findViewById(R.id.textview_qr_tips);
        layoutQRs = findViewById(R.id.layout_bottom_qr);

    }

    private void setViews() {
        textViewNavTitle.setText(R.string.help_feedback);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        si_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExport) {
                    return;
                }
                isExport = true;
                LogUtils.f(TAG, "export log clicked");

                showProgressDialog(getString(R.string.export_log));
                // The toasts in this listener are posted through runOnUiThread, so they reach the
                // UI thread whichever thread LogManager calls back on.
                LogManager.getInstance().exportLog(new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String newFileName) {
                        dismissProgressDialog();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success toast appends a fixed folder name to the export_to
                                // string; newFileName is not shown.
                                Toast.makeText(HelpFeedbackActivity.this, getString(R.string.export_to)+" SonoEye/FB/", Toast.LENGTH_LONG).show();
                            }
                        });
                        // The flag is cleared last, so the row is enabled again only after the
                        // dialog is dismissed and the toast is queued.
                        isExport = false;
                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HelpFeedbackActivity.this, R.string.export_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                        isExport = false;
                    }
                });
            }
        });

        si_log.titleTextView.setText(R.string.export_log);
        si_log.detailTextView.setVisibility(View.INVISIBLE);

        si_clear_log.titleTextView.setText(R.string.clear_log);
        si_clear_log.detailTextView.setVisibility(View.INVISIBLE);
        si_clear_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-run guard as export. On error, the dialog is dismissed and the flag
                // is reset; no toast is shown on this path.
                if (isClear) {
                    return;
                }
                isClear = true;
                showProgressDialog(getString(R.string.clear_log));


                LogManager.getInstance().clearLog(new OnSaveFileCompleteListener() {
                    @Override
                    public void onComplete(String newFileName) {
                        dismissProgressDialog();
                        HelpFeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HelpFeedbackActivity.this, R.string.clear_log_end, Toast.LENGTH_SHORT).show();
                            }
                        });
                        isClear = false;
                    }

                    @Override
                    public void onError() {
                        dismissProgressDialog();
                        isClear = false;
                    }
                });
            }
        });

        // The QR block is shown only in human mode. Otherwise it is set to GONE, so it takes no
        // space in the layout.
        layoutQRs.setVisibility(HumanVetManager.getInstance().isCurrentHumanMode() ? View.VISIBLE : View.GONE);

        // This FunctionControlManager check chooses which raw QR image and tip text to show. Glide
        // decodes the raw resource as a bitmap into the image view.
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            Glide.with(this)
                    .asBitmap()
                    .load(R.raw.qr_china)
                    .into(imageViewQR);
            textViewTipsQR.setText(R.string.feedback_qr_tips_china);
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(R.raw.qr_international)
                    .into(imageViewQR);
            textViewTipsQR.setText(R.string.feedback_qr_tips_international);
        }

        imageViewQR.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens the fixed web address with ACTION_VIEW only when the same
                // check is false. Returning false leaves the long click unconsumed.
                if(!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
                    Uri uri = Uri.parse("http://www.vendor.example/");

                    Intent i = new Intent(Intent.ACTION_VIEW,uri);

                    context.startActivity(i);
                }
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showProgressDialog(String text) {
        // Each call creates a new dialog and overwrites the static field, so dismissProgressDialog
        // reaches only the most recent one.
        mProgressDialog = new ProgressDialog(this, R.style.AlertDialogForPua);
        if (text != null) {
            mProgressDialog.setMessage(text);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void setProgressDialogMsg(String text) {
        if (text != null && mProgressDialog != null) {
            mProgressDialog.setMessage(text);
        }
    }

    private void dismissProgressDialog() {
        // The field is cleared only when the dialog was showing. Calling this twice, or with no
        // dialog, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // During a configuration change this runs after onRetainCustomNonConfigurationInstance.
        // The retained state is therefore read while the dialog is still showing, and the next
        // instance shows its own dialog.
        dismissProgressDialog();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            Info info = new Info();
            // Only one text is kept. A running clear takes priority, so with isClear true the
            // retained text is the clear_log string, and otherwise it is export_log.
            if (isClear) {
                info.text = getString(R.string.clear_log);
            } else {
                info.text = getString(R.string.export_log);
            }
            info.isShowingProgressDialog = true;
            return info;
        } else {
            // Null tells the next onCreate that there is no dialog to restore.
            return null;
        }
    }

    /**
     * Holder passed from onRetainCustomNonConfigurationInstance to the next instance's onCreate.
     */
    private class Info {
        public boolean isShowingProgressDialog;
        public String text;
    }

}
