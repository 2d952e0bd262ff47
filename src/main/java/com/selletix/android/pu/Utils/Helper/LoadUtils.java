/*
 * Process-wide static state for what is loaded into two layout slots, indexed 0 and 1: path, type,
 * resource index and playback frame index, kept in parallel arrays. A slot counts as loaded when
 * its path is non-empty, and isLoading reports whether any slot is. setCurrentLoadPath fills a
 * slot and resets its frame index to unset until playback calls setCurrentPlaybackFrameIndex. The
 * clear methods return slots to NONE_TYPE and drop the loaded flag once nothing remains loaded.
 * The class also holds the current playback, preset and steering-angle backup, with no
 * synchronization.
 */
package com.selletix.android.pu.Utils.Helper;

import android.text.TextUtils;

import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePlayback;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;

/**
 * 加载工具类
 */
public class LoadUtils {

    public static final int LOAD_ARRAY_LENGTH = 2;
    public static final int CINEMA_TYPE = 1;
    /**
     * Derived from CINEMA_TYPE, so the three types are 1, 0 and -1.
     */
    public static final int IMAGE_TYPE = CINEMA_TYPE - 1; //0
    public static final int NONE_TYPE = IMAGE_TYPE - 1;//-1

    public static final int PlaybackFrameIndexNotSet = -1;
    public static boolean loaded = false; //有数据在加载时为true

    public static HomePlayback currentPlayBack = new HomePlayback();
    public static String currentPresetName = "";
    public static UserDefinePresetInfo userDefinePresetInfo = null;
    public static int PlaybackFrameIndex = PlaybackFrameIndexNotSet;
    public static HomeMultiBShowControl homeMultiBShowControl = null; //参数相关
    public static HomeUltraParaUnit homeUltraParaUnitLT = null;
    public static HomeUltraParaUnit homeUltraParaUnitRT = null;

    public static boolean home_activity_destroy_need_load = false; //Activity destroy时需要继续加载原来的数据

    public static boolean mInFreeLoadMode = false; //是否在自由模式下被加载(加载器加载)

    public static boolean sra = true; //主页是否允许调整转向角度(如果被加载器加载, 不允许)

    // 对主页利用加载器加载之前的转向角度进行备份
    public static int steerAngleBak = -1;

    //加载路径
    private static String[] mLoadPathArray = new String[LOAD_ARRAY_LENGTH];
    //加载类型
    private static int[] mLoadTypeArray = new int[LOAD_ARRAY_LENGTH];
    //加载资源选择
    private static int[] mLoadResourceIndexArray = new int[LOAD_ARRAY_LENGTH];
    //加载播放帧索引, -1 表示视频数据还没有解码(播放帧索引还未设置)
    private static int[] mCurPlaybackFrameIndexArray = new int[LOAD_ARRAY_LENGTH];

    static {
        // Java fills int arrays with 0, which equals IMAGE_TYPE; without this loop, empty slots
        // would read as image slots with frame index 0 instead of NONE_TYPE and unset.
        for(int i = 0; i < LOAD_ARRAY_LENGTH; ++i) {
            mLoadTypeArray[i] = NONE_TYPE;
            mCurPlaybackFrameIndexArray[i] = PlaybackFrameIndexNotSet;
        }
    }

    // 主页 Activity 的屏幕方向, -1 表示未设置
    public static int home_activity_orientation = -1;

    public static void setCurrentLoadPath(String loadPath, int loadType, int loadPathArrayIndex, int loadResourceIndex) {
        // Only the upper bound is checked here; a negative index fails with
        // ArrayIndexOutOfBoundsException on the next line.
        if(loadPathArrayIndex >= LOAD_ARRAY_LENGTH) {
            throw new  IllegalArgumentException("illegal layout index");
        }
        mLoadPathArray[loadPathArrayIndex] = loadPath;
        mLoadTypeArray[loadPathArrayIndex] = loadType;
        mLoadResourceIndexArray[loadPathArrayIndex] = loadResourceIndex;
        // A new path invalidates the previous frame index for that slot.
        mCurPlaybackFrameIndexArray[loadPathArrayIndex] = PlaybackFrameIndexNotSet;
    }

    public static void clearCurrentLoadPath(int layoutIndex) {
        mLoadPathArray[layoutIndex] = "";
        mLoadTypeArray[layoutIndex] = NONE_TYPE;
        mLoadResourceIndexArray[layoutIndex] = 0;
        mCurPlaybackFrameIndexArray[layoutIndex] = PlaybackFrameIndexNotSet;
        // The loaded flag is cleared only when the other slot is empty too; clearing slot 0 while
        // slot 1 holds a path keeps it true.
        if(!isLoading()) {
            loaded = false;
        }
    }

    public static void clearLoadPath() {
        for(int i = 0; i < LOAD_ARRAY_LENGTH; ++i) {
            mLoadPathArray[i] = "";
            mLoadTypeArray[i] = NONE_TYPE;
            mLoadResourceIndexArray[i] = 0;
            mCurPlaybackFrameIndexArray[i] = PlaybackFrameIndexNotSet;
        }
        loaded = false;
    }

    public static void setCurrentPresetName(String currentPresetName) {
        LoadUtils.currentPresetName = currentPresetName;
    }

    /**
     * 仅在尚未保存时保存预设信息
     * @param userDefinePresetInfo
     */
    public static void savePresetInfo(UserDefinePresetInfo userDefinePresetInfo) {
        // The first info stored is kept and later calls are ignored until setPresetInfo replaces
        // it or sets it to null.
        if(LoadUtils.userDefinePresetInfo == null) {
            LoadUtils.userDefinePresetInfo = userDefinePresetInfo;
        }
    }

    public static void setPresetInfo(UserDefinePresetInfo userDefinePresetInfo) {
        LoadUtils.userDefinePresetInfo = userDefinePresetInfo;
    }

    public static UserDefinePresetInfo getPresetInfo() {
        return userDefinePresetInfo;
    }

    public static boolean isLoading() {
        for(int i = 0; i < LOAD_ARRAY_LENGTH; ++i) {
            // TextUtils.isEmpty is true for both null and "", so slots never set, which hold null,
            // count as not loaded.
            if(!TextUtils.isEmpty(mLoadPathArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps slots 0 and 1 in all four arrays together, so each slot's path, type, resource and
     * frame index stay matched.
     */
    public static void swapLoadPathArray() {
        String tmpStr = mLoadPathArray[0];
        mLoadPathArray[0] = mLoadPathArray[1];
        mLoadPathArray[1] = tmpStr;

        int tmpType = mLoadTypeArray[0];
        mLoadTypeArray[0] = mLoadTypeArray[1];
        mLoadTypeArray[1] = tmpType;

        tmpType = mLoadResourceIndexArray[0];
        mLoadResourceIndexArray[0] = mLoadResourceIndexArray[1];
        mLoadResourceIndexArray[1] = tmpType;

        tmpType = mCurPlaybackFrameIndexArray[0];
        mCurPlaybackFrameIndexArray[0] = mCurPlaybackFrameIndexArray[1];
        mCurPlaybackFrameIndexArray[1] = tmpType;
    }

    /**
     * The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getCurrentLoadPath(int loadPathArrayIndex) {
        return mLoadPathArray[loadPathArrayIndex];
    }

    public static int getCurrentLoadType(int loadPathArrayIndex) {
        return mLoadTypeArray[loadPathArrayIndex];
    }

    public static int getCurrentLoadResourceIndex(int loadPathArrayIndex) {
        return mLoadResourceIndexArray[loadPathArrayIndex];
    }

    public static int getCurrentPlaybackFrameIndex(int loadPathArrayIndex) {
        return mCurPlaybackFrameIndexArray[loadPathArrayIndex];
    }

    public static void setCurrentPlaybackFrameIndex(int loadPathArrayIndex, int playbackFrameIndex) {
        mCurPlaybackFrameIndexArray[loadPathArrayIndex] = playbackFrameIndex;
    }

    public static void setSteeringAngleBak(int steeringAngle) {
        steerAngleBak = steeringAngle;
    }

    public static int getSteeringAngleBak() {
        return steerAngleBak;
    }

    public static void restoreSteeringAngleBak() {
        // Sets the backup back to -1, the same value it starts with.
        steerAngleBak = -1;
    }
}
