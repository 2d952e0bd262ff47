package com.selletix.android.pu.Utils.GuideView.library;

import android.graphics.Rect;
import android.view.View;

/**
 * Settings of one guide layer, filled by GuideBuilder and read by GuideView when it builds the
 * mask.
 */
class GuideConfiguration {
    /**
     * Alpha of the mask colour, 0 to 255.
     */
    int mAlpha = 150;

    /**
     * The target is taken from the view, else from the view id (-1 means unset), else from the
     * rect.
     */
    View mTargetView = null;
    int mTargetViewId = -1;
    Rect mTargetRect = null;

    /**
     * Corner radius of the highlighted area and its shape, Component.ROUNDRECT or
     * Component.CIRCLE.
     */
    int mCorner = 0;
    int mGraphStyle = Component.ROUNDRECT;

    /**
     * Colour resource of the mask.
     */
    int mFullingColorId = android.R.color.black;

    /**
     * When true the mask also covers the target, so no area is cut out.
     */
    boolean mOverlayTarget = false;

    boolean mShowEnterAnimation = true;
    boolean mShowExitAnimation = false;

    /**
     * When false, any touch on the mask dismisses the guide when the finger lifts.
     */
    boolean mTargetTouchable = false;

    /**
     * When true, the finger-up on the target is passed on to the views below.
     */
    boolean mAllowClick = false;

    /**
     * Extra space around the target, in pixels. A side value other than 0 replaces mPadding for
     * that side.
     */
    int mPadding = 0;
    int mPaddingLeft = 0;
    int mPaddingTop = 0;
    int mPaddingRight = 0;
    int mPaddingBottom = 0;
}
