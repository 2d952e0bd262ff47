package com.selletix.android.pu.View.Doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Doctor.PUDoctor;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.StringUtil;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds a doctor account with normal authority. The password follows the same rules as in
 * DoctorEditActivity; the account list is refreshed when DoctorAccountsActivity resumes.
 */
public class DoctorAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DoctorAddActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton navBackButton, navConfirmButton;

    private EditText editTextUserName;
    private EditText editTextPassword;
    private EditText editTextPasswordConfirm;
    private TextView textViewInputTip;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_add);

        context = this;

        findViews();
        setViews();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.nav_confirm_button:
                addDoctor();
                break;
        }
    }

    /**
     * Only the first failing check is shown: an empty name, an empty password, the password
     * format, then the confirmation.
     */
    private void addDoctor() {
        String userName = editTextUserName.getText().toString().trim();
        String password = editTextPassword.getText().toString();
        String passwordConfirm = editTextPasswordConfirm.getText().toString();

        // 6 to 20 ASCII letters, digits or underscores, as for a changed password.
        Matcher m = Pattern.compile("^[\\w]{6,20}$").matcher(password);
        if (userName.isEmpty()) {
            textViewInputTip.setText(R.string.login_nale_mandatory);
        } else if (password.isEmpty()) {
            textViewInputTip.setText(R.string.password_empty);
        } else if (!m.matches() || !StringUtil.isLetterDigit(password)) {
            textViewInputTip.setText(R.string.invalid_password_format);
        } else if (!password.contentEquals(passwordConfirm)) {
            textViewInputTip.setText(R.string.inconsistent_passwords);
        } else if (DoctorManager.getInstance().addDoctor(userName, password, PUDoctor.AUTHORITY_Normal)) {
            LogUtils.f(TAG, "doctor added");
            finish();
        } else {
            // A name already in use is refused by DoctorManager.
            Toast.makeText(context, R.string.update_account_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        navConfirmButton = findViewById(R.id.nav_confirm_button);
        editTextUserName = findViewById(R.id.et_user_name);
        editTextPassword = findViewById(R.id.et_password);
        editTextPasswordConfirm = findViewById(R.id.et_password_confirm);
        textViewInputTip = findViewById(R.id.textview_input_tip);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.settingItemDoctorAcsounts);
        navBackButton.setOnClickListener(this);
        navConfirmButton.setOnClickListener(this);
        textViewInputTip.setText("");
    }
}
