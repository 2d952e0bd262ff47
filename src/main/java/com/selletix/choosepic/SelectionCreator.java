package com.selletix.choosepic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selletix.choosepic.engine.ImageEngine;
import com.selletix.choosepic.ui.PictureChooseActivity;
import com.selletix.choosepic.util.MimeType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Set;

/*
 * 构建选择图片的Activity页面
 * */
public class SelectionCreator {

    private PicChooser mPicChooser;
    private SelectionSpec mSelectionSpec;

    /**
     * Resets the shared SelectionSpec singleton, so earlier picker settings are discarded. All
     * setters write into that singleton, because forResult puts nothing in the Intent.
     */
    SelectionCreator(PicChooser picChooser, Set<MimeType> mimeTypes) {
        mPicChooser = picChooser;
        mSelectionSpec = SelectionSpec.getCleanInstance();
        mSelectionSpec.mimeTypeSet = mimeTypes;
        // Replaces reset()'s 0 with -1, which is SCREEN_ORIENTATION_UNSPECIFIED, so
        // needOrientationRestriction() is false unless restrictOrientation is called.
        mSelectionSpec.orientation = -1;
    }

    /**
     * Whether to show a simple list with selected images
     * @param countable true for a simple list with numbered indicator, false for a similar one with Zhihu.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator countable(boolean countable) {
        mSelectionSpec.countable = countable;
        return this;
    }

    /**
     * Maximum selectable count.
     *
     * @param maxSelectable Maximum selectable count. Default value is 1.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // 0 and negative values are rejected. With countable false, a value of 1 means single
        // selection mode.
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        mSelectionSpec.maxSelectable = maxSelectable;
        return this;
    }

    /**
     * Whether to support the original button
     *
     * @param originalable true for support the original button, false for not support. Default value is false.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator originalEnable(boolean originalable) {
        mSelectionSpec.originalable = originalable;
        return this;
    }

    /**
     * Restrict the orientation.
     *
     * @param orientation It can only be {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_UNSPECIFIED},
     *                    {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE} and
     *                    {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator restrictOrientation(@ScreenOrientation int orientation) {
        mSelectionSpec.orientation = orientation;
        return this;
    }

    /**
     * Thumbnail scale in the grid.
     * 缩略图缩放
     * @param size Scale factor for thumbnail, in (0.0, 1.0].
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator thumbnailScale(float size) {
        // The range is open at 0 and closed at 1: 0.5 and 1.0 pass, while 0 and 1.5 throw.
        if (size <= 0 || size > 1)
            throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        mSelectionSpec.thumbnailScale = size;
        return this;
    }

    /**
     * Provide an image engine.
     * 加载图片引擎
     *
     * @param engine {@link ImageEngine} that used to load images.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator imageEngine(ImageEngine engine) {
        mSelectionSpec.imageEngine = engine;
        return this;
    }

    /**
     * Determines the thumbnail size in the grid.
     * 图片显示尺寸
     * @param size Dimension size for thumbnail.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator gridExpectedSize(int size) {
        // No check is made here. reset() leaves it at 0.
        mSelectionSpec.gridExpectedSize = size;
        return this;
    }

    /**
     * Show preview item or not.
     *
     * @param showPreview True for show, false for hide. It is `false` by default
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator showPreview(boolean showPreview) {
        mSelectionSpec.showPreview = showPreview;
        return this;
    }

    /**
     * Maximum size of a selectable original image.
     * 原图最大尺寸
     *
     * @param size Maximum file size of a selectable original big image, in bytes.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator maxOriginalSize(int size) {
        // reset() defaults it to Integer.MAX_VALUE, so there is no practical size limit unless
        // this is set.
        mSelectionSpec.originalMaxSize = size;
        return this;
    }


    /**
     * Show spancount line in the grid.
     * 显示列数
     * @param spanCount Number of columns in the grid.
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator spanCount(int spanCount) {
        mSelectionSpec.spanCount = spanCount;
        return this;
    }
    /**
     * 是否支持预览
     * @param support true to support preview
     * @return {@link SelectionCreator} for fluent API.
     */
    public SelectionCreator supportPreview(boolean support) {
        mSelectionSpec.supportPreview = support;
        return this;
    }


    /**
     * Start to select media and wait for result.
     * 开启选择
     * @param requestCode Identity of the request Activity or Fragment.
     */
    public void forResult(int requestCode) {
        // Without an activity the picker is not started and no result will ever arrive.
        Activity activity = mPicChooser.getActivity();
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(activity, PictureChooseActivity.class);

        // Starting from the fragment sends the result to the fragment's onActivityResult rather
        // than the activity's.
        Fragment fragment = mPicChooser.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Source retention only, and no value list, so any int compiles. The allowed values are just
     * the three named in restrictOrientation's doc.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ScreenOrientation {
    }
}
