/*
 * Collects the pieces of one guide (Component instances, display settings written straight into a
 * GuideConfiguration, and callbacks), and createGuide then hands them all to a new GuideView.
 * Setters return the builder, so calls chain. createGuide nulls the component list and the
 * configuration, so any builder is used once: calling addComponent or a configuration setter
 * afterwards throws NullPointerException.
 */
package com.selletix.android.pu.Utils.GuideView.library;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * GuideView建造者
 */
public class GuideBuilder {
    /**
     * The order of addComponent calls is kept in the array given to GuideView.
     */
    private List<Component> mComponents = new ArrayList<>();

    /**
     * Every configuration setter writes into this one instance, and createGuide passes this same
     * reference to GuideView.
     */
    private GuideConfiguration mGuideConfiguration = new GuideConfiguration();

    private OnVisibilityChangedListener mOnVisibilityChangedListener;

    private OnSlideListener mOnSlideListener;

    private OnLongPressListener onLongPressListener;

    public GuideBuilder setAlpha(int alpha) {
        // Values outside 0–255 are reset to 0 rather than clamped: 300 becomes 0, and so does -5.
        if (alpha < 0 || alpha > 255) alpha = 0;
        mGuideConfiguration.mAlpha = alpha;
        return this;
    }

    /**
     * set the view which the guide view wil point to
     *
     * @param view 目标视图，引导视图将被放置在目标视图的哪个位置
     * @return this GuideBuilder
     */
    public GuideBuilder setTargetView(View view) {
        mGuideConfiguration.mTargetView = view;
        return this;
    }

    /**
     * 设置令引导视图指向具有某个id的视图
     */
    public GuideBuilder setTargetViewId(int viewId) {
        mGuideConfiguration.mTargetViewId = viewId;
        return this;
    }

    /**
     * 如果不希望将引导视图指向视图，则可以设置一个矩形作为目标
     *
     * @param rect target rectangle
     * @return this builder
     */
    public GuideBuilder setTargetRect(Rect rect) {
        mGuideConfiguration.mTargetRect = rect;
        return this;
    }


    /**
     * 设置聚焦视图的圆角大小，负值按0处理
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        // A negative corner becomes 0, so -4 is stored as 0 and 6 stays 6.
        if (corner < 0) corner = 0;
        mGuideConfiguration.mCorner = corner;
        return this;
    }

    /**
     * 修改聚焦视图的形状
     *
     * @param corner ROUNDRECT 或 CIRCLE
     * @return this builder
     */
    public GuideBuilder setHighTargetGraphStyle(int corner) {
        // The value is stored without checks. Component defines ROUNDRECT as 0 and CIRCLE as 1.
        mGuideConfiguration.mGraphStyle = corner;
        return this;
    }

    /**
     * 设置聚焦背景色
     */
    public GuideBuilder setFullingColorId(int fullingColorId) {
        mGuideConfiguration.mFullingColorId = fullingColorId;
        return this;
    }

    /**
     * 设置透明底色或着色板将覆盖目标
     *
     * @return this builder
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        mGuideConfiguration.mOverlayTarget = overlayTarget;
        return this;
    }

    /**
     * 入场动画，渐且显示
     *
     * @return this builder
     */
    public GuideBuilder setShowEnterAnimation(boolean enable) {
        mGuideConfiguration.mShowEnterAnimation = enable;
        return this;
    }

    /**
     * 退场动画，渐且逐渐消失
     *
     * @return this builder
     */
    public GuideBuilder setShowExitAnimation(boolean enable) {
        mGuideConfiguration.mShowExitAnimation = enable;
        return this;
    }

    /**
     * add a component which describes the view
     *
     * @param component Component的子类的实例
     * @return this builder
     */
    public GuideBuilder addComponent(Component component) {
        mComponents.add(component);
        return this;
    }

    /**
     * 設置一个回调，它将在引导视图显示或隐藏时执行。
     *
     * @param listener 回调实例
     * @return 返回builder自己
     */
    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListener = listener;
        return this;
    }

    /**
     * 設置一个回调，它将在引导视图滑动上下左右时执行
     */
    public GuideBuilder setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
        return this;
    }

    /**
     * 设置目标区域是否可触摸
     *
     * @param touchable 是否可触摸
     * @return this builder
     */
    public GuideBuilder setTargetTouchable(boolean touchable) {
        mGuideConfiguration.mTargetTouchable = touchable;
        return this;
    }

    /**
     * 允许对式样进行点击
     *
     * @return this builder
     */
    public GuideBuilder setAllowClick() {
        // No setter here clears the flag, so once called, clicks stay allowed for this
        // configuration.
        mGuideConfiguration.mAllowClick = true;
        return this;
    }


    /**
     * A negative padding is stored as 0 (-8 gives 0, while 12 is stored as 12). The per-side
     * paddings below are kept in separate fields.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        if (padding < 0) {
            padding = 0;
            this.mGuideConfiguration.mPadding = padding;
        }
        this.mGuideConfiguration.mPadding = padding;
        return this;
    }


    //分别设置高亮区域上下左右四个方向的padding，负值按0处理
    public GuideBuilder setHighTargetPaddingLeft(int paddingLeft) {
        if (paddingLeft < 0) {
            paddingLeft = 0;
            this.mGuideConfiguration.mPaddingLeft = paddingLeft;
        }
        this.mGuideConfiguration.mPaddingLeft = paddingLeft;
        return this;
    }

    public GuideBuilder setHighTargetPaddingTop(int paddingTop) {
        if (paddingTop < 0) {
            paddingTop = 0;
            this.mGuideConfiguration.mPaddingTop = paddingTop;
        }
        this.mGuideConfiguration.mPaddingTop = paddingTop;
        return this;
    }

    public GuideBuilder setHighTargetPaddingRight(int paddingRight) {
        if (paddingRight < 0) {
            paddingRight = 0;
            this.mGuideConfiguration.mPaddingRight = paddingRight;
        }
        this.mGuideConfiguration.mPaddingRight = paddingRight;
        return this;
    }


    public GuideBuilder setHighTargetPaddingBottom(int paddingBottom) {
        if (paddingBottom < 0) {
            paddingBottom = 0;
            this.mGuideConfiguration.mPaddingBottom = paddingBottom;
        }
        this.mGuideConfiguration.mPaddingBottom = paddingBottom;
        return this;
    }

    /**
     * Builds the GuideView from the collected state. Call this only after all components and
     * settings are added, because it clears the builder.
     */
    public GuideView createGuide() {
        GuideView guideView = new GuideView();
        // An array of the exact size lets toArray fill and return this same array. With no
        // components added it is zero-length.
        Component[] components = new Component[mComponents.size()];
        guideView.setComponents(mComponents.toArray(components));
        guideView.setConfiguration(mGuideConfiguration);
        guideView.setCallback(mOnVisibilityChangedListener);
        guideView.setOnSlideListener(mOnSlideListener);
        // Nulling these fields drops the builder's hold on the state now owned by the GuideView.
        mComponents = null;
        mGuideConfiguration = null;
        mOnVisibilityChangedListener = null;
        return guideView;
    }

    /**
     * This listener is passed to GuideView as its callback in createGuide.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    public interface OnLongPressListener {
        void onLongPress();
    }

    public interface OnClickListener {
        void onClick();
    }

    public interface OnQuickClickListener {
        void onClick();
    }

    /**
     * Receives a SlideState value; the listener set through setOnSlideListener is the one handed
     * to GuideView.
     */
    public interface OnSlideListener {
        void onSlideListener(SlideState slide);
    }

    /**
     * These are the values delivered to OnSlideListener.onSlideListener. Which gesture maps to
     * each one is decided by GuideView.
     */
    public enum SlideState {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        LT_RB
    }
}
