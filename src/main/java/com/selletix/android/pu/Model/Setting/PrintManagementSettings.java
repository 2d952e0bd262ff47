/*
 * Stores three print settings in shared preferences via SPUtil: a de-identification switch, a
 * display mode and a picture layout. The two int settings are checked on write, so only their
 * listed constants are ever saved. Each getter returns the stored value, or its default when none
 * is stored.
 */
package com.selletix.android.pu.Model.Setting;

import com.selletix.android.pu.Utils.Helper.SPUtil;

/*
打印管理配置
 */

public class PrintManagementSettings {

    public final static String DE_IDENTIFICATION = "printManagementSettingsDeIdentification";
    private final static boolean DE_IDENTIFICATION_DEFAULT = false;
    public static boolean getDeIdentification() {
        return SPUtil.getBoolean(DE_IDENTIFICATION, DE_IDENTIFICATION_DEFAULT);
    }
    public static void setDeIdentification(boolean deIdentification) {
        SPUtil.saveBoolean(DE_IDENTIFICATION, deIdentification);
    }

    public final static int DISPLAY_PIC_AND_INFO = 0;
    public final static int DISPLAY_PIC = 1;
    public final static String DISPLAY = "printManagementSettingsDisplay";
    private final static int DISPLAY_DEFAULT = DISPLAY_PIC_AND_INFO;
    public static int getDisplay() {
        return SPUtil.getInt(DISPLAY, DISPLAY_DEFAULT);
    }
    /**
     * Any value other than the two modes is saved as the default, e.g. setDisplay(5) stores 0.
     */
    public static void setDisplay(int display) {
        if(display == DISPLAY_PIC_AND_INFO || display == DISPLAY_PIC) {
            SPUtil.saveInt(DISPLAY, display);
        } else {
            SPUtil.saveInt(DISPLAY, DISPLAY_DEFAULT);
        }
    }

    public final static int LAYOUT_1 = 1;
    public final static int LAYOUT_2 = 2;
    public final static String LAYOUT = "printManagementSettingsPictureLayout";
    private final static int LAYOUT_DEFAULT = LAYOUT_1;
    public static int getLayout() {
        return SPUtil.getInt(LAYOUT, LAYOUT_DEFAULT);
    }
    /**
     * Same guard as setDisplay: setLayout(0) or setLayout(3) stores LAYOUT_1.
     */
    public static void setLayout(int layout) {
        if(layout == LAYOUT_1 || layout == LAYOUT_2) {
            SPUtil.saveInt(LAYOUT, layout);
        } else {
            SPUtil.saveInt(LAYOUT, LAYOUT_DEFAULT);
        }
    }
}
