/*
 * Holds one process-wide switch that decides whether debug entries appear among the settings
 * items. Callers reach it through a shared instance that is created on first use, and the switch
 * starts false.
 */
package com.selletix.android.pu.Utils.Manager.Debug;

/**
 * 调试管理器，目前用于设置项显示等
 */
public class DebugManager {
    private  static DebugManager sInstance = null;

    /**
     * 设置 是否显示 设置项中的调试项目
     */
    private boolean show_setting_item_debug = false;

    public  static  DebugManager getInstance(){
        if(sInstance == null){
            sInstance = new DebugManager();
        }

        return sInstance;
    }

    /**
     * 设置是否显示设置项中的调试项目
     */
    public void setIsShowSettingItemDebug(boolean enabled){
        this.show_setting_item_debug = enabled;
    }

    public boolean getIsShowSettingItemDebug(){
        return this.show_setting_item_debug;
    }

    private DebugManager(){
        initialize();
    }

    private void initialize(){
        // The flag is set false here as well as in its field initializer, so a new instance always
        // starts with debug items hidden.
        this.show_setting_item_debug = false;
    }
}
