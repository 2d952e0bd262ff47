/*
 * Lists each supported language as a string constant holding its display name, written in that
 * language; nothing here is stored or read back.
 */
package com.selletix.android.pu.Model.Setting;

/*
语言，不可配置持久化
 */
public final class LanguageSettings {

    public final static String ENGLISH = "English";
    public final static String SPANISH = "Español";
    public final static String PORTUGUESE = "Português";
    public final static String CHINESE = "简体中文";
    public final static String RUSSIAN = "Русский Язык";
    public final static String GERMAN = "Deutsch";
    public final static String ITALY = "Italiano";
}
