/*
 * Works out which of seven languages the app shows and what each one is called for the user. The
 * preference "PULanguage" holds a language's own display name, such as "Deutsch", and
 * getCurrentAppLanguage maps it to LocalLanguage. An empty or unrecognized value falls back to the
 * device language, which is captured once when the singleton is built. When
 * isUIFunction_GlobalLanguage_Enabled is false and isUIFunction_China_SonoEye is true, both the
 * app language and the device language are forced to Chinese. setCurrentAppLanguage stores a new
 * display name and restarts the app so it takes effect.
 */
package com.selletix.android.pu.Utils.Manager.Language;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.Locale;

public class LanguageManager {

    private static final LanguageManager sInstance = new LanguageManager();

    public enum LocalLanguage {
        en, zh, pt, es, ru, de, it;
        /**
         * These codes are compared with the Locale language code in initialize, so each must equal
         * the two-letter code the platform reports for that language.
         */
        public String toString() {
            switch (this) {
                case zh:
                    return "zh";
                case pt:
                    return "pt";
                case es:
                    return "es";
                case ru:
                    return "ru";
                case de:
                    return "de";
                case it:
                    return "it";
                default:
                    return "en";
            }
        }
    }



    public boolean isCurrentAppLanguageRussian() {
        return LocalLanguage.ru == getCurrentAppLanguage();
    }
    public boolean isCurrentAppLanguageSpanish() {
        return LocalLanguage.es == getCurrentAppLanguage();
    }
    public boolean isCurrentAppLanguageChinese() {
        return LocalLanguage.zh == getCurrentAppLanguage();
    }
    public boolean isCurrentAppLanguageItaly() {
        return LocalLanguage.it == getCurrentAppLanguage();
    }
    public boolean isCurrentAppLanguagePortuguese() {
        return LocalLanguage.pt == getCurrentAppLanguage();
    }
    public LocalLanguage getCurrentAppLanguage() {
        if(!FunctionControlManager.getInstance().isUIFunction_GlobalLanguage_Enabled() && FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            return LanguageManager.LocalLanguage.zh;
        }
        // The preference stores display names, not the enum codes, so a value spelled differently
        // from the cases below falls through to the device language.
        String language = SPUtil.getString("PULanguage", "");
        switch (language) {
            case "Español":
                return LocalLanguage.es;
            case "简体中文":
                return LocalLanguage.zh;
            case "Português":
                return LocalLanguage.pt;
            case "Русский Язык":
                return LocalLanguage.ru;
            case "Deutsch":
                return LocalLanguage.de;
            case "English":
                return LocalLanguage.en;
            case "Italiano":
                return LocalLanguage.it;
            default:
                return getDeviceLocalLanguage();
        }
    }
    /**
     * Unlike getCurrentAppLanguage, this does not check the function flags, so it returns the
     * saved name even when the app language is forced to Chinese; with nothing saved it uses the
     * device-derived name, which the flags do affect.
     */
    public String getCurrentAppLanguageShowName() {
        String language = SPUtil.getString("PULanguage", "");
        if (language.isEmpty())
            return getCurrentLocalLanguageShowName();
        switch (language) {
            case "Español":
                return "Español";
            case "简体中文":
                return "简体中文";
            case "Português":
                return "Português";
            case "Русский Язык":
                return "Русский Язык";
            case "Deutsch":
                return "Deutsch";
            case "English":
                return "English";
            case "Italiano":
                return "Italiano";
            default:
                return getCurrentLocalLanguageShowName();
        }
    }
    public String getLanguageShowName(LocalLanguage lan) {
        String language;
        switch (lan) {
            case zh:
                language = "简体中文";
                break;
            case pt:
                language = "Português";
                break;
            case es:
                language = "Español";
                break;
            case ru:
                language = "Русский Язык";
                break;
            case de:
                language = "Deutsch";
                break;
            case it:
                language = "Italiano";
                break;
            default:
                language = "English";
                break;
        }
        return language;
    }
    /**
     * The value is saved and committed before the restart so the restarted app reads it; it should
     * be one of the display names matched in getCurrentAppLanguage, or the device language is
     * used.
     */
    public void setCurrentAppLanguage(String language) {
        SPUtil.saveString("PULanguage", language);
        SPUtil.commit();
        RestartAppTool.restartApp(BaseApplication.getContext());
    }
    /**
     * These device checks ignore the saved preference and reflect only the locale captured at
     * startup and the function flags.
     */
    public boolean isCurrentLocalLanguageGerman() {
        return LocalLanguage.de == getDeviceLocalLanguage();
    }
    public boolean isCurrentLocalLanguageItaly() {
        return LocalLanguage.it == getDeviceLocalLanguage();
    }
    public boolean isCurrentLocalLanguageChinese() {
        return LocalLanguage.zh == getDeviceLocalLanguage();
    }
    public String getCurrentLocalLanguageShowName() {
        LocalLanguage lang = getDeviceLocalLanguage();
        String language;
        switch (lang) {
            case zh:
                language = "简体中文";
                break;
            case pt:
                language = "Português";
                break;
            case es:
                language = "Español";
                break;
            case ru:
                language = "Русский Язык";
                break;
            case de:
                language = "Deutsch";
                break;
            case it:
                language = "Italiano";
                break;
            default:
                language = "English";
                break;
        }
        return language;
    }


    /**
     * Stays English when the device locale matches none of the enum codes.
     */
    private LocalLanguage localLanguage_device = LocalLanguage.en;
    public static LanguageManager getInstance() {
        return sInstance;
    }
    private LanguageManager() {
        initialize();
    }

    /**
     * Runs once, from the constructor of the eagerly created instance, so a locale change after
     * that is only seen in a new process. Example: a device language of "fr" matches no code and
     * leaves English, while "ru" selects ru.
     */
    private void initialize() {
        String sDeviceLocalLanguage = Locale.getDefault().getLanguage();
        sDeviceLocalLanguage = sDeviceLocalLanguage.toLowerCase();
        for (LocalLanguage l : LocalLanguage.values()) {
            if (l.toString().contentEquals(sDeviceLocalLanguage))
                localLanguage_device = l;
        }
    }

    private LocalLanguage getDeviceLocalLanguage() {
        if(!FunctionControlManager.getInstance().isUIFunction_GlobalLanguage_Enabled() && FunctionControlManager.getInstance().isUIFunction_China_SonoEye()){
            return LanguageManager.LocalLanguage.zh;
        }
        return localLanguage_device;
    }
}
