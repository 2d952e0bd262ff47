/*
 * Holds the picture chooser's settings as public fields on one shared object. getInstance creates
 * it lazily, and getCleanInstance restores every default through reset before SelectionCreator
 * applies its builder values. The query methods derive selection and display modes from these
 * fields.
 */
package com.selletix.choosepic;

import android.content.pm.ActivityInfo;

import com.selletix.choosepic.engine.GlideEngine;
import com.selletix.choosepic.engine.ImageEngine;
import com.selletix.choosepic.util.MimeType;

import java.util.Set;

public class SelectionSpec {
    //===========基本参数===============================
    /**
     * Set of {@link MimeType}s
     */
    public Set<MimeType> mimeTypeSet;

    //==================视图相关参数==========================

    /**
     * 屏幕方向限制
     */
    public int orientation;

    /**
     * Whether selected items show a numbered indicator.
     */
    public boolean countable;

    /**
     * 选择的最大文件数量
     */
    public int maxSelectable;

    /**
     * 图片预览尺寸
     */

    public int gridExpectedSize;

    /**
     * 显示列数
     */

    public int spanCount;

    /**
     * 缩略图缩放比例
     */

    public float thumbnailScale;

    //==================实现相关参数==========================

    /**
     * 图片加载引擎实例
     */

    public ImageEngine imageEngine;

    /**
     * Set true by reset; nothing else here sets it.
     */
    public boolean hasInited;

    //==================控件显示相关参数========================

    /**
     * 是否显示预览按钮
     */
    public boolean showPreview;

    /**
     * 是否只显示单一类型的数据,默认为true
     */
    public boolean showSingleMediaType;

    /**
     * 是否支持原尺寸
     */
    public boolean originalable=false;

    /**
     * 原始数据最大值
     */
    public int originalMaxSize;

    /**
     * 是否支持预览
     */
    public boolean supportPreview;
    //===========================================================
    //==========================initialize flow==================
    private SelectionSpec() {
    }

    /**
     * Every caller shares this one object, so a value changed anywhere is seen by all holders.
     */
    public static SelectionSpec getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SelectionSpec();
        }
        return INSTANCE;
    }

    /**
     * Resetting the shared object also wipes settings that other holders may still read.
     */
    public static SelectionSpec getCleanInstance() {
        SelectionSpec selectionSpec = getInstance();
        selectionSpec.reset();
        return selectionSpec;
    }

    private void reset() {
        // Stays null after reset, so set mimeTypeSet before calling the onlyShow methods.
        mimeTypeSet = null;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        gridExpectedSize = 0;
        spanCount = 3;
        thumbnailScale = 0.5f;
        // A new GlideEngine is made on every reset, replacing any engine set earlier.
        imageEngine = new GlideEngine();
        hasInited = true;
        showPreview = false;//是否显示预览按钮
        originalable=false;
        // Integer.MAX_VALUE means no practical size limit on original images.
        originalMaxSize = Integer.MAX_VALUE;
        showSingleMediaType = true;//是否显示单独类型的数据
        supportPreview = false;
    }

    private static SelectionSpec INSTANCE;


    //====================funcs=======================================================================
    public boolean needOrientationRestriction() {
        // Any value other than unspecified counts as a restriction, e.g. landscape or portrait.
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public boolean singleSelectionModeEnabled() {
        // E.g. countable false with maxSelectable 1 gives true; maxSelectable 3, or countable true
        // with 1, gives false.
        return !countable && maxSelectable == 1;
    }

    public boolean onlyShowImages() {
        // True only when every configured type lies within the image types.
        return showSingleMediaType && MimeType.ofImage().containsAll(mimeTypeSet);
    }

    public boolean onlyShowVideos() {
        return showSingleMediaType && MimeType.ofVideo().containsAll(mimeTypeSet);
    }

    public boolean onlyShowGif() {
        // Uses equality rather than containment, so the set must match the GIF types exactly.
        return showSingleMediaType && MimeType.ofGif().equals(mimeTypeSet);
    }

}
