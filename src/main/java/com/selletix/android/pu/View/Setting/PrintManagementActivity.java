/*
 * Shows and edits three print settings held by PrintManagementSettings: whether a page shows the
 * picture with its info or the picture alone, how many pictures go on a page, and whether
 * de-identification is on. onCreate inflates the layout; findViews then looks up the widgets, and
 * setViews copies each stored value into its control. Only after that does setViews attach a
 * listener that writes changes straight back through the matching PrintManagementSettings setter.
 * There is no separate save step: each change is stored as it happens.
 */
package com.selletix.android.pu.View.Setting;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.PrintManagementSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class PrintManagementActivity extends BaseActivity {
    private static final String TAG = PrintManagementActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private RadioButton rb_pic_info, rb_pic, rb_pic_layout_1, rb_pic_layout_2;
    private RadioGroup rg_display, rg_pic_layout;
    private CheckBox checkBox_deidentification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when a soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_settings_print_management);
        findViews();
        setViews();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        rb_pic_info = findViewById(R.id.rb_pic_info);
        rb_pic = findViewById(R.id.rb_pic);
        rg_display = findViewById(R.id.rg_display);
        rg_pic_layout = findViewById(R.id.rg_pic_layout);
        rb_pic_layout_1 = findViewById(R.id.rb_pic_layout_1);
        rb_pic_layout_2 = findViewById(R.id.rb_pic_layout_2);
        checkBox_deidentification = findViewById(R.id.checkBox_deidentification);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.settings_print_management);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 0: picture with info, 1: picture only
        switch (PrintManagementSettings.getDisplay()){
            case PrintManagementSettings.DISPLAY_PIC_AND_INFO:
                rb_pic_info.setChecked(true);
                break;
            case PrintManagementSettings.DISPLAY_PIC:
                rb_pic.setChecked(true);
                break;
        }
        // The radio button is checked before this listener is attached, so restoring the stored
        // value does not write it back. If the stored value matches neither constant, neither
        // button starts checked.
        rg_display.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switches on the checked button's view id. Any other id, such as the -1 a cleared
                // group reports, stores nothing.
                switch (i){
                    case R.id.rb_pic_info:
                        PrintManagementSettings.setDisplay(PrintManagementSettings.DISPLAY_PIC_AND_INFO);
                        break;
                    case R.id.rb_pic:
                        PrintManagementSettings.setDisplay(PrintManagementSettings.DISPLAY_PIC);
                        break;
                }
            }
        });

        // number of pictures per page
        switch (PrintManagementSettings.getLayout()){
            case PrintManagementSettings.LAYOUT_1:
                rb_pic_layout_1.setChecked(true);
                break;
            case PrintManagementSettings.LAYOUT_2:
                rb_pic_layout_2.setChecked(true);
                break;
        }
        // Uses the same restore-then-listen order as the display group; only the two layout
        // buttons map to LAYOUT_1 and LAYOUT_2.
        rg_pic_layout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_pic_layout_1:
                        PrintManagementSettings.setLayout(PrintManagementSettings.LAYOUT_1);
                        break;
                    case R.id.rb_pic_layout_2:
                        PrintManagementSettings.setLayout(PrintManagementSettings.LAYOUT_2);
                        break;
                }
            }
        });

        // The checkbox gets its initial state before its listener exists, so this setChecked never
        // calls setDeIdentification.
        if (PrintManagementSettings.getDeIdentification()){
            checkBox_deidentification.setChecked(true);
        }else{
            checkBox_deidentification.setChecked(false);
        }
        checkBox_deidentification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is stored at once.
                PrintManagementSettings.setDeIdentification(isChecked);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Logs after the default back handling, then finishes the activity.
        super.onBackPressed();
        LogUtils.f(TAG, "onBackPressed");
        finish();
    }
}
