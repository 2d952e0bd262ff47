/*
 * Pre-fills the form from the values NeteaseRemoteConnectManager holds, checks account and
 * password, and hands login and logout to NeteaseRemoteLoginViewModel with callbacks. The view
 * model's login-pop LiveData shows and hides a loading dialog. A successful login saves the typed
 * values into the manager and closes the screen; a successful logout turns automatic login off and
 * hides the logout button. Back calls abortLogin on the manager before closing.
 */
package com.selletix.android.pu.View.Remote.netease;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Remote.netease.NeteaseRemoteLoginViewModel;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.selletix.android.pu.net.netease.RemoteErrorCode;

/**
 * Login to the remote consultation service: account, password, the nick name shown to the other
 * side, and whether home logs in by itself next time. The values are kept only after a login
 * succeeds. While logged in, the account can log out, which is refused during a consultation.
 */
public class NeteaseRemoteLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = NeteaseRemoteLoginActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private EditText editTextAccount;
    private EditText editTextPassword;
    private EditText editTextNickName;
    private CheckBox checkBoxAutoLogin;
    private Button buttonLogin;
    private Button buttonLogout;
    private LoadingDialog loadingDialog;

    private Context context;
    private NeteaseRemoteLoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netease_remote_login);

        context = this;
        // The view model lives in this activity's ViewModelStore and is made by
        // NewInstanceFactory, so it needs a public constructor without arguments.
        viewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(NeteaseRemoteLoginViewModel.class);

        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is torn down, so its window does
        // not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                NeteaseRemoteConnectManager.getInstance().abortLogin();
                finish();
                break;
            case R.id.login_button:
                login();
                break;
            case R.id.logout_button:
                logout();
                break;
        }
    }

    private void login() {
        // Account and nick name are trimmed, but the password is not, so spaces in it are kept.
        final String account = editTextAccount.getText().toString().trim();
        final String password = editTextPassword.getText().toString();
        final String nickName = editTextNickName.getText().toString().trim();
        final boolean autoLogin = checkBoxAutoLogin.isChecked();
        // The checks run in order, so only the first empty field gets a toast.
        if (account.isEmpty()) {
            Toast.makeText(context, R.string.login_nale_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(context, R.string.login_password_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.f(TAG, "login clicked");
        viewModel.login(account, password, autoLogin, new ActionCallback() {
            @Override
            public void onSuccess(Object object) {
                NeteaseRemoteConnectManager manager = NeteaseRemoteConnectManager.getInstance();
                // The values are stored only here, after success; a failed attempt leaves the
                // stored account and password as they were.
                manager.updateAccount(account);
                manager.updatePw(password);
                // A blank nick name falls back to the account, e.g. account "doc01" with nothing
                // in the nick field stores "doc01" as the name.
                manager.updateNickName(nickName.isEmpty() ? account : nickName);
                manager.setAutoLogin(autoLogin);
                finish();
            }

            @Override
            public void onError(Object object) {
                LogUtils.f(TAG, "login failed: " + object);
                // Every error gets the wrong-credentials toast, whatever object the view model
                // passes.
                Toast.makeText(context, R.string.wrong_username_or_password, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logout() {
        viewModel.logout(new ActionCallback() {
            @Override
            public void onSuccess(Object object) {
                // No automatic login after the user has logged out.
                NeteaseRemoteConnectManager.getInstance().setAutoLogin(false);
                // Re-reads the login state from the manager, which hides the logout button once it
                // reports logged out.
                updateButtons();
            }

            @Override
            public void onError(Object object) {
                // Only the in-meeting refusal is shown to the user; other logout errors are only
                // ignored here.
                if (RemoteErrorCode.Code_In_Meeting_Cant_Logout.equals(object)) {
                    Toast.makeText(context, R.string.create_room_busy_alert, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        editTextAccount = findViewById(R.id.et_account);
        editTextPassword = findViewById(R.id.et_password);
        editTextNickName = findViewById(R.id.et_nick_name);
        checkBoxAutoLogin = findViewById(R.id.checkbox_auto_login);
        buttonLogin = findViewById(R.id.login_button);
        buttonLogout = findViewById(R.id.logout_button);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.function_sono_remote);
        navBackButton.setOnClickListener(this);
        buttonLogin.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);

        NeteaseRemoteConnectManager manager = NeteaseRemoteConnectManager.getInstance();
        // These are the values kept by the last successful login.
        editTextAccount.setText(manager.getAccount());
        editTextPassword.setText(manager.getPassword());
        editTextNickName.setText(manager.getNickName());
        checkBoxAutoLogin.setChecked(manager.getAutoLogin());
        updateButtons();
    }

    private void updateButtons() {
        boolean login = NeteaseRemoteConnectManager.getInstance().isLogin();
        // Only the logout button changes; the login button stays shown in both states.
        buttonLogout.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    private void addObservers() {
        viewModel.getLoginPop().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A null value counts as hide; the dialog is created once on first show and reused
                // after that.
                if (show != null && show) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                    }
                    loadingDialog.show();
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
