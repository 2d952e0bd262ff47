/*
 * Shows a screen of seven language rows, each of which forwards a tap to the matching command on
 * LanguageSettingViewModel. The row shown as chosen is driven only by the view model's live
 * display name of the current app language, not by the tap itself. The Done button calls the view
 * model's confirm command and then closes the screen, while the back button closes it without that
 * call. Views are looked up, given click listeners and then observed, in that order, because the
 * later steps use the fields the first step fills.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.NavRightTitleButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Setting.LanguageSettingViewModel;

public class LanguageSettingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "LanguageSettingActivity";
    private Context mContext;
    private LanguageSettingViewModel viewModel;

    private AppNavButton navBackButton;
    private NavRightTitleButton navRightTitleButton;

    private SettingLanguageItem settingItemChinese;
    private SettingLanguageItem settingItemEnglish;
    private SettingLanguageItem settingItemGerman;
    private SettingLanguageItem settingLanguageItemPortuguese;
    private SettingLanguageItem settingItemSpanish;
    private SettingLanguageItem settingItemRussian;
    private SettingLanguageItem settingItemItaly;

    private String mCurrentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        this.mContext = this;
        // The provider is keyed to this activity's ViewModelStore, so the same view model instance
        // survives a configuration change; the AndroidViewModelFactory lets that view model take
        // the Application in its constructor.
        this.viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(LanguageSettingViewModel.class);

        // This order matters: setViews and addObservers both dereference the fields that findViews
        // assigns, and a LiveData that already holds a value delivers it to the observer as soon
        // as the activity starts.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG,"onCreate");
    }

    /**
     * 找到所有的控件
     */
    private void findViews() {
        settingItemChinese = findViewById(R.id.sli_Chinese);
        settingItemEnglish = findViewById(R.id.sli_English);
        settingItemGerman = findViewById(R.id.sli_German);
        settingLanguageItemPortuguese = findViewById(R.id.sli_Portuguese);
        settingItemSpanish = findViewById(R.id.sli_Spanish);
        settingItemRussian = findViewById(R.id.sli_Russian);
        settingItemItaly = findViewById(R.id.sli_Italy);

        navBackButton = findViewById(R.id.nav_back_button);
        navRightTitleButton = findViewById(R.id.nav_done_button);
    }

    /**
     * 配置一些控件
     */
    private void setViews() {
        settingItemEnglish.setOnClickListener(this);
        settingItemChinese.setOnClickListener(this);
        settingItemGerman.setOnClickListener(this);
        settingLanguageItemPortuguese.setOnClickListener(this);
        settingItemSpanish.setOnClickListener(this);
        settingItemRussian.setOnClickListener(this);
        settingItemItaly.setOnClickListener(this);

        navBackButton.setOnClickListener(this);
        navRightTitleButton.setOnClickListener(this);
    }

    /**
     * Watches the view model's current display name; LiveData calls onChanged only while this
     * activity is at least started, and it drops the observer when the activity is destroyed.
     */
    private void addObservers() {

        Observer<String> observer = new Observer<String>() {
            @Override
            public void onChanged(String name) {
                // A null name is ignored, and a name matching no case also changes nothing, so in
                // both cases the previously highlighted row stays chosen.
                if (name == null) return;
                switch (name) {

                    case "简体中文":
                        // Every case clears all rows before marking one, which keeps exactly one
                        // row chosen; for example, a change from "English" to "Deutsch" first
                        // unmarks the English row and then marks the German row.
                        clearState();
                        settingItemChinese.setChooseState(true);
                        break;
                    case "English":
                        clearState();
                        settingItemEnglish.setChooseState(true);
                        break;
                    case "Deutsch":
                        clearState();
                        settingItemGerman.setChooseState(true);
                        break;
                    case "Português":
                        clearState();
                        settingLanguageItemPortuguese.setChooseState(true);
                        break;
                    case "Español":
                        clearState();
                        settingItemSpanish.setChooseState(true);
                        break;
                    case "Русский Язык":
                        clearState();
                        settingItemRussian.setChooseState(true);
                        break;
                    case "Italiano":
                        clearState();
                        settingItemItaly.setChooseState(true);
                        break;
                }
            }
        };

        viewModel.getCurrentAppLanguageShowName().observe(this, observer);
    }

    /**
     * Unmarks all seven language rows; callers mark the single new choice right after this.
     */
    private void clearState() {
        settingItemChinese.setChooseState(false);
        settingItemEnglish.setChooseState(false);
        settingItemGerman.setChooseState(false);
        settingItemSpanish.setChooseState(false);
        settingItemRussian.setChooseState(false);
        settingItemItaly.setChooseState(false);
        settingLanguageItemPortuguese.setChooseState(false);
    }

    @Override
    public void onClick(View v) {
        // The choice is made by the clicked view's id, and ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.nav_done_button:
                LogUtils.f(TAG,"on Done select");
                // The confirm command runs before finish(), so the view model acts while the
                // activity is still alive; the back button skips this call.
                this.viewModel.onClickButtonConfirmCommand();
                finish();
                break;
            case R.id.sli_Chinese:
                LogUtils.f(TAG,"on Chinese select");
                // Language rows only notify the view model and keep the screen open. The highlight
                // moves only when the view model publishes a new display name to the observer
                // above.
                this.viewModel.onClickLanguageChineseCommand();
                break;
            case R.id.sli_English:
                LogUtils.f(TAG,"on English select");
                this.viewModel.onClickLanguageEnglishCommand();
                break;
            case R.id.sli_German:
                LogUtils.f(TAG,"on German select");
                this.viewModel.onClickLanguageGermanCommand();
                break;
            case R.id.sli_Portuguese:
                LogUtils.f(TAG,"on Portuguese select");
                this.viewModel.onClickLanguagePortugueseCommand();
                break;
            case R.id.sli_Spanish:
                LogUtils.f(TAG,"on Spanish select");
                this.viewModel.onClickLanguageSpanishCommand();
                break;
            case R.id.sli_Russian:
                LogUtils.f(TAG,"on Russian select");
                this.viewModel.onClickLanguageRussianCommand();
                break;
            case R.id.sli_Italy:
                LogUtils.f(TAG,"on Italy select");
                this.viewModel.onClickLanguageItalyCommand();
                break;
        }
    }


}
