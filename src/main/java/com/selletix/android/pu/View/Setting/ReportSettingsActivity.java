/*
 * Shows the report settings screen, which has a back button and a switch that mirrors and writes
 * the stored flag for showing model and brand in reports. onCreate inflates the layout, then calls
 * findViews and setViews in that order, because setViews uses the fields that findViews assigns.
 * The switch is set to the stored value before its listener is attached, so that initial
 * setChecked does not write the setting back.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class ReportSettingsActivity extends BaseActivity {
    private static final String TAG = "ReportSettingsActivity";

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;

    private ScrollView scrollView;
    private SwitchCompat sc_show_mb;

    private Context context;
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window to keep the focused view visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_settings_report);
        context = this;

        findViews();
        setViews();
        LogUtils.f(TAG, "on create");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        scrollView = findViewById(R.id.scroll_view);
        sc_show_mb = findViewById(R.id.sc_show_mb);

        handler = new Handler();
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.report_setting);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the nav button is logged with the extra true flag, as the back
                // key is in onBackPressed.
                LogUtils.f(TAG, "nav back", true);
                finish();
            }
        });

        if (CommonSettings.getReport_Show_Model_Brand()) {
            sc_show_mb.setChecked(true);
        } else {
            sc_show_mb.setChecked(false);
        }

        // Attached only after the initial state is set, so the listener fires only for user
        // toggles.
        sc_show_mb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once; the screen has no separate save step.
                CommonSettings.setReport_Show_Model_Brand(isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        LogUtils.f(TAG, "back pressed", true);
        finish();
    }

}
