/*
 * Offers two reset actions, restoring presets and resetting biopsy, each behind its own
 * confirmation dialog, and shows progress in a loading dialog that the view model also controls. A
 * click on either item opens its MessageDialog, and OK shows the loading dialog with a status text
 * and sends the matching command to SettingViewModel. The view model's show-loading LiveData shows
 * or dismisses that same loading dialog, and its restore-success LiveData triggers a toast. Each
 * of the three dialogs is created on first use and then reused, so its listener is attached only
 * once.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.CustomView.MessageDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Setting.SettingViewModel;

public class ResetActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ResetActivity";

    private SettingViewModel viewModel;

    private Context mContext;
    private String mCurrentLanguage;

    private SettingItem settingItemPreset;
    private SettingItem settingItemBiopsyReset;

    private AppNavButton navBackButton;

    private MessageDialog mMessageDialog;
    private MessageDialog mResetBiopsyDialog;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_setting);
        mContext = this;

        // The view model is scoped to this activity's ViewModelStore, so it outlives configuration
        // changes but is not shared with other activities.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(SettingViewModel.class);

        findViews();
        setViews();
        // Observers are added after the views are set up. With this activity as lifecycle owner,
        // they receive updates only while it is active and are removed when it is destroyed.
        addObservers();
        LogUtils.f(TAG, "onCreate");
    }

    private void findViews() {
        settingItemPreset = findViewById(R.id.si_preset);
        settingItemBiopsyReset = findViewById(R.id.biopsy_reset);
        navBackButton = findViewById(R.id.nav_back_button);
    }

    private void setViews() {
        settingItemPreset.setOnClickListener(this);
        settingItemPreset.titleTextView.setText(R.string.setting_reset_Preset);
        settingItemPreset.detailTextView.setVisibility(View.INVISIBLE);

        settingItemBiopsyReset.setOnClickListener(this);
        settingItemBiopsyReset.titleTextView.setText(R.string.setting_reset_BiopsyReset);
        settingItemBiopsyReset.detailTextView.setVisibility(View.INVISIBLE);

        navBackButton.setOnClickListener(this);
    }

    private void addObservers() {
        Observer<Boolean> showLoadingListener = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Showing and dismissing are posted to the UI thread so the dialog is always
                // touched from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True shows and false dismisses the one loading dialog that both
                        // confirmation dialogs also use.
                        if (aBoolean) {
                            loadingDialog().show();
                        } else {
                            loadingDialog().dismiss();
                        }
                    }
                });
            }
        };
        viewModel.getShowLoadingDialog().observe(this, showLoadingListener);

        Observer<Boolean> restorePresetSuccessListener = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true value shows the toast; null and false are ignored.
                if (aBoolean!=null&& aBoolean){
                    Toast.makeText(mContext, R.string.tip_restored_preset, Toast.LENGTH_SHORT).show();
                    // Tells the view model that the success toast has been shown.
                    viewModel.onShowRestorePresetSuccessEnd();
                }
            }
        };
        viewModel.getShowRestorePresetSuccess().observe(this,restorePresetSuccessListener);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, because the two setting items and the back button all use this
        // activity as their click listener.
        int id = v.getId();
        switch (id) {
            case R.id.si_preset:
                LogUtils.f(TAG, "on preset restore clicked");
                messageDialog().setTitle(mContext.getString(R.string.setting_reset_Preset));
                messageDialog().setMessage(mContext.getString(R.string.tip_restore_preset_clicked));
                // Nothing is reset yet; the restore command is sent only from this dialog's OK
                // button.
                messageDialog().show();

                break;
            case R.id.biopsy_reset:
                LogUtils.f(TAG, "on biopsy restore clicked");
                messageResetBiopsyDialog().setTitle(mContext.getString(R.string.setting_reset_BiopsyReset));
                messageResetBiopsyDialog().setMessage(mContext.getString(R.string.tip_reset_biopsy_clicked));
                messageResetBiopsyDialog().show();

                break;
            case R.id.nav_back_button:
                finish();
                break;
            default:
        }
    }

    /**
     * On the first call this builds the dialog and attaches its listener. Later calls return the
     * same instance, and onClick overwrites its title and message before each show.
     */
    private MessageDialog messageResetBiopsyDialog() {
        if (mResetBiopsyDialog == null) {
            mResetBiopsyDialog = new MessageDialog(mContext);
            mResetBiopsyDialog.setButtonClickListener(new MessageDialog.IButtonClickListener() {
                @Override
                public void onClickCancelButton() {
                    LogUtils.f(TAG, "biopsy restore cancel");
                }

                @Override
                public void onClickOKButton() {
                    // The loading text is set before the command is sent, so it is in place while
                    // the view model handles the biopsy reset.
                    loadingDialog().showText(mContext.getText(R.string.tip_reset_biopsy).toString());
                    viewModel.resetBiopsyCommand();
                }
            });
        }
        return mResetBiopsyDialog;
    }


    private MessageDialog messageDialog() {
        if (mMessageDialog == null) {
            mMessageDialog = new MessageDialog(mContext);
            mMessageDialog.setButtonClickListener(new MessageDialog.IButtonClickListener() {
                @Override
                public void onClickCancelButton() {
                    // Cancel only logs; only OK shows the loading dialog and sends
                    // restorePresetCommand.
                    LogUtils.f(TAG, "preset restore cancel");
                }

                @Override
                public void onClickOKButton() {
                    loadingDialog().showText(mContext.getText(R.string.tip_restoring_preset).toString());
                    viewModel.restorePresetCommand();
                }
            });
        }
        return mMessageDialog;
    }

    /**
     * Created once on first use and shared by both reset commands and the view model's
     * show-loading signal.
     */
    private LoadingDialog loadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        return mLoadingDialog;
    }
}
