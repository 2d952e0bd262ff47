/*
 * Lets the user pick a language display name and applies it only on confirm.
 * currentAppLanguageShowName holds the pending choice and starts as the language manager's current
 * name. Each language command sets that field and posts the same string to the LiveData the screen
 * observes. Confirm passes the pending name to the language manager only when it differs from the
 * manager's current name.
 */
package com.selletix.android.pu.ViewModel.Setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

public class LanguageSettingViewModel extends ViewModel {
    private MutableLiveData<String> mCurrentAppLanguageShowName;
    /**
     * The pending choice, set synchronously, so confirm sees it even before the posted LiveData
     * value arrives.
     */
    private String currentAppLanguageShowName;

    public LanguageSettingViewModel() {
        super();

        mCurrentAppLanguageShowName = new MutableLiveData<>();
        currentAppLanguageShowName = LanguageManager.getInstance().getCurrentAppLanguageShowName();
        mCurrentAppLanguageShowName.postValue(currentAppLanguageShowName);
    }

    // 数据
    public LiveData<String> getCurrentAppLanguageShowName() {
        return mCurrentAppLanguageShowName;
    }

    // 命令
    public void onClickButtonConfirmCommand() {
        // contentEquals compares the characters, so confirming the language that is already active
        // does nothing.
        if (!LanguageManager.getInstance().getCurrentAppLanguageShowName().contentEquals(currentAppLanguageShowName)) {
            LanguageManager.getInstance().setCurrentAppLanguage(currentAppLanguageShowName);
        }
    }

    public void onClickLanguageChineseCommand() {
        // The field and the LiveData receive the same literal. setCurrentAppLanguage later
        // receives that literal unchanged, and confirm compares it with the manager's current show
        // name.
        currentAppLanguageShowName = "\u7b80\u4f53\u4e2d\u6587";
        mCurrentAppLanguageShowName.postValue("\u7b80\u4f53\u4e2d\u6587");
    }

    public void onClickLanguageEnglishCommand() {
        currentAppLanguageShowName = "English";
        mCurrentAppLanguageShowName.postValue("English");
    }

    public void onClickLanguageGermanCommand() {
        currentAppLanguageShowName = "Deutsch";
        mCurrentAppLanguageShowName.postValue("Deutsch");
    }

    public void onClickLanguageSpanishCommand() {//西班牙语
        currentAppLanguageShowName = "Espa\u00f1ol";
        mCurrentAppLanguageShowName.postValue("Espa\u00f1ol");
    }

    public void onClickLanguageRussianCommand() {//俄语
        currentAppLanguageShowName = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u042f\u0437\u044b\u043a";
        mCurrentAppLanguageShowName.postValue("\u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u042f\u0437\u044b\u043a");
    }

    public void onClickLanguageItalyCommand() {//意大利语
        currentAppLanguageShowName = "Italiano";
        mCurrentAppLanguageShowName.postValue("Italiano");
    }

    public void onClickLanguagePortugueseCommand() {//葡萄牙语
        currentAppLanguageShowName = "Portugu\u00eas";
        mCurrentAppLanguageShowName.postValue("Portugu\u00eas");
    }


}
