/*
 * Lays a dimming mask with a highlighted target area, plus a separate skip-button layout, over an
 * activity or a given container, and turns touches on that target into click, quick-click,
 * long-press and slide callbacks. The builder-side setters must supply the configuration and
 * components before show() is called, because show() reads both to build the mask and its child
 * views. Showing and hiding go through show(), dismiss() and clear(), and the last two end in
 * onDestroy(), which drops the shared state. While the mask is up, onTouch() forwards qualifying
 * events to the container's first child, so the content underneath still reacts.
 */
package com.selletix.android.pu.Utils.GuideView.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.Home.HomeGuideManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

public class GuideView implements View.OnKeyListener, View.OnTouchListener {

    /**
     * Slide distance in dp; onTouch converts it to pixels on each move before comparing it with
     * finger travel.
     */
    private static final int SLIDE_THRESHOLD = 80;
    private MaskView mMaskView;
    private RelativeLayout mSkipLayout;
    private GuideBuilder.OnVisibilityChangedListener mOnVisibilityChangedListener;
    private Component[] mComponents;
    private GuideConfiguration mGuideConfiguration;
    private GuideBuilder.OnSlideListener mOnSlideListener;
    private GuideBuilder.OnLongPressListener mOnLongPressListener;
    private GuideBuilder.OnClickListener mOnClickListener;
    private GuideBuilder.OnQuickClickListener mOnQuickClickListener;
    /**
     * Target area in the container's coordinates, i.e. window position minus the container's
     * origin, so it can be compared directly with touch coordinates on the mask.
     */
    private Rect mTargetRect;
    private boolean mShouldCheckLocInWindow = true;
    /**
     * Touch start point; -1 marks a gesture that began outside the target, which makes later MOVE
     * and UP events be swallowed.
     */
    float startY = -1;
    float startX = -1;
    CountDownTimer timer;//长按的定时器
    long downTime;//按下的时间
    /**
     * Gesture flags are cleared on every DOWN and only ever set to true during MOVE, so a
     * direction reached mid-gesture is still reported on UP even if the finger comes back.
     */
    boolean leftSlide , rightSlide , topSlide , downSlide , rotateMenu;


    GuideView() {
    }

    void setConfiguration(GuideConfiguration guideConfiguration) {
        this.mGuideConfiguration = guideConfiguration;
    }

    void setComponents(Component[] components) {
        this.mComponents = components;
    }

    void setCallback(GuideBuilder.OnVisibilityChangedListener callback) {
        this.mOnVisibilityChangedListener = callback;
    }

    public void setOnSlideListener(GuideBuilder.OnSlideListener onSlideListener) {
        this.mOnSlideListener = onSlideListener;
    }

    public void setOnLongPressListener(GuideBuilder.OnLongPressListener onLongPressListener) {
        this.mOnLongPressListener = onLongPressListener;
    }

    public void setOnClickListener(GuideBuilder.OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    public void setOnQuickClickListener(GuideBuilder.OnQuickClickListener onQuickClickListener) {
        this.mOnQuickClickListener = onQuickClickListener;
    }

    /**
     * mSkipLayout is created inside show(), so this must be called after show() and before
     * dismissal clears it. Portuguese text gets a smaller 12dip size.
     */
    public void setSkipBtnText(int resStr){
        Button btn = mSkipLayout.findViewById(R.id.skip_button);

        if(LanguageManager.getInstance().isCurrentAppLanguagePortuguese()){
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }
        btn.setText(resStr);
    }

    /**
     * 显示引导层到Activity
     */
    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * 显示引导层到指定容器
     */
    public void show(Activity activity, ViewGroup container) {
        // onCreateView receives the caller's container, possibly null, and resolves the decor view
        // itself only to compute offsets; the local fallback below is for attaching.
        mMaskView = onCreateView(activity, container);
        mSkipLayout = onCreateSkipBtn(activity,container);
        if (null == container) {
            container = (ViewGroup) activity.getWindow().getDecorView();
        }
        // The mask is added before the skip layout, so the skip button draws above the mask.
        if (this.mMaskView.getParent() == null) {
            container.addView(this.mMaskView);
            container.addView(this.mSkipLayout);
            // 显示引导层动画
            if (mGuideConfiguration.mShowEnterAnimation) {
                Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOnVisibilityChangedListener != null) {
                            mOnVisibilityChangedListener.onShown();
                        }
                    }

                });
                mMaskView.startAnimation(anim);
            } else{
                if (mOnVisibilityChangedListener != null) {
                    mOnVisibilityChangedListener.onShown();
                }
            }
        }
    }

    /**
     * 清理引导层
     */
    public void clear() {
        // Removes both layers at once with no exit animation and, unlike dismiss(), never calls
        // onDismiss. Calling it again after onDestroy returns early because mMaskView is null.
        if(mMaskView == null)
            return;
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if(parent == null)
            return;
        parent.removeView(mMaskView);
        parent.removeView(mSkipLayout);
        onDestroy();
    }

    /**
     * 关闭引导层
     */
    public void dismiss() {
        if (this.mMaskView == null)
            return;
        final ViewGroup vp = (ViewGroup) this.mMaskView.getParent();
        if (vp == null)
            return;
        // In the animated path the views stay attached and touchable until the fade-out ends;
        // removal, onDismiss and onDestroy all happen in onAnimationEnd, in that order.
        if (mGuideConfiguration.mShowExitAnimation) {
            Animation anim = AnimationUtils.loadAnimation(this.mMaskView.getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    vp.removeView(mMaskView);
                    vp.removeView(mSkipLayout);
                    if (mOnVisibilityChangedListener != null) {
                        mOnVisibilityChangedListener.onDismiss();
                    }
                    onDestroy();
                }
            });
            mMaskView.startAnimation(anim);
        } else {
            vp.removeView(mMaskView);
            vp.removeView(mSkipLayout);
            if (mOnVisibilityChangedListener != null) {
                mOnVisibilityChangedListener.onDismiss();
            }
            onDestroy();
        }
    }

    /**
     * 加载时是否检查高亮目标位置是否在window内
     */
    public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
        this.mShouldCheckLocInWindow = shouldCheckLocInWindow;
    }

    /**
     * 创建跳过按钮布局
     */
    private RelativeLayout onCreateSkipBtn(Activity activity, ViewGroup container){
        // The skip button closes the guide through clear(), so no onDismiss is sent, and then asks
        // HomeGuideManager to restore its status.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.layout_guide_skip,null);
        Button btn = relativeLayout.findViewById(R.id.skip_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                HomeGuideManager.getInstance().recoveryStatus();
            }
        });

        // On phones the button drops its right and bottom alignment, becomes 80x40 dp and sits 1.5
        // button heights above the bottom of rl_ultrasonic. Example at density 2: height 80 px, so
        // with rl_ultrasonic's bottom at 600 the top margin is 600 - 120 = 480.
        if(!BaseApplication.getInstance().isTablet()){
            Rect rect = getViewAbsRect(activity.findViewById(R.id.rl_ultrasonic),0,0);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)btn.getLayoutParams();
            relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayoutParams.height = dp2px(activity,40);
            relativeLayoutParams.width = dp2px(activity,80);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            relativeLayoutParams.topMargin = rect.bottom - (int)(relativeLayoutParams.height*1.5);
        }

        return relativeLayout;
    }

    /**
     * 创建遮罩引导层View
     */
    private MaskView onCreateView(Activity activity, ViewGroup container) {
        // The container is resolved here only to get its window origin for offsets; if the
        // target's position is measured before layout, the rect may be empty.
        if (null == container) {
            container = (ViewGroup) activity.getWindow().getDecorView();
        }
        MaskView maskView = new MaskView(activity);
        maskView.setFullingColor(activity.getResources().getColor(mGuideConfiguration.mFullingColorId));
        maskView.setFullingAlpha(mGuideConfiguration.mAlpha);
        maskView.setHighTargetCorner(mGuideConfiguration.mCorner);
        maskView.setPadding(mGuideConfiguration.mPadding);
        maskView.setPaddingLeft(mGuideConfiguration.mPaddingLeft);
        maskView.setPaddingTop(mGuideConfiguration.mPaddingTop);
        maskView.setPaddingRight(mGuideConfiguration.mPaddingRight);
        maskView.setPaddingBottom(mGuideConfiguration.mPaddingBottom);
        maskView.setHighTargetGraphStyle(mGuideConfiguration.mGraphStyle);
        maskView.setOverlayTarget(mGuideConfiguration.mOverlayTarget);
        maskView.setOnKeyListener(this);
        int offsetX = 0, offsetY = 0;
        if (container != null) {
            int[] location = new int[2];
            container.getLocationInWindow(location);
            offsetX = location[0];
            offsetY = location[1];
        }

        // Target precedence is an explicit view, then a view id, then a raw rect. A view found by
        // id is stored back into the configuration; if the id matches nothing, no target rect is
        // set and every touch counts as outside.
        if (mGuideConfiguration.mTargetView != null) {// 获取目标view的shape
            mTargetRect = getViewAbsRect(mGuideConfiguration.mTargetView, offsetX, offsetY);
            maskView.setTargetRect(mTargetRect);
        } else if (mGuideConfiguration.mTargetViewId != -1) {// 通过view
            // id获取目标view的shape
            View view = activity.findViewById(mGuideConfiguration.mTargetViewId);
            if (view != null) {
                mTargetRect = getViewAbsRect(view, offsetX, offsetY);
                maskView.setTargetRect(mTargetRect);
                mGuideConfiguration.mTargetView = view;
            }
        } else if(mGuideConfiguration.mTargetRect != null) {
            mTargetRect = mGuideConfiguration.mTargetRect;
            maskView.setTargetRect(mGuideConfiguration.mTargetRect);
        }
        maskView.setOnTouchListener(this);
        // Each component becomes a child of the mask, positioned by the anchor and offset data
        // packed into its layout params.
        for (Component component : mComponents) {
            maskView.addView(componentToView(activity.getLayoutInflater(), component));
        }
        return maskView;
    }

    /**
     * Releases configuration, components and most listeners so that later key or touch events see
     * a null configuration. It dereferences mMaskView, so it must run before the mask is nulled,
     * as both callers ensure.
     */
    private void onDestroy() {
        mGuideConfiguration = null;
        mComponents = null;
        mOnVisibilityChangedListener = null;
        mOnSlideListener = null;
        mOnLongPressListener = null;
        mOnClickListener = null;
        mMaskView.removeAllViews();
        mMaskView = null;
        mSkipLayout = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed, and dismisses the guide, only on key-up and only when the target is
        // not touchable; otherwise it passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mGuideConfiguration != null && !mGuideConfiguration.mTargetTouchable) {
                    dismiss();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * start CountDownTimer
     */
    private void startCountDown() {
        // An existing timer is restarted rather than replaced. If it runs the full 500 ms without
        // being cancelled by UP or movement, onFinish reports the long press.
        if (timer == null) {
            timer = new CountDownTimer(500, 50) {//设置计时器时间为500毫秒,隔50毫秒的精度
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (mOnLongPressListener != null) {
                        mOnLongPressListener.onLongPress();
                    }
                }
            };
        }
        timer.start();
    }

    /**
     * 结束长按计时
     */
    private void stopCountDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // A non-touchable target turns the mask into a blocker: every event is consumed, and
        // lifting a finger anywhere dismisses the guide.
        if (mGuideConfiguration != null && !mGuideConfiguration.mTargetTouchable) {
            if (action == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }

        // Coordinates are taken relative to the mask view, which matches mTargetRect because both
        // are measured from the container's origin.
        boolean contain = mTargetRect != null && mTargetRect.contains((int) event.getX(), (int) event.getY());
        // Events are forwarded to child 0 of the container. When the container already had
        // children before show(), that child is existing content rather than the mask or skip
        // layout, which were appended after it.
        ViewGroup parent = (ViewGroup) mMaskView.getParent();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                leftSlide = false;
                rightSlide = false;
                topSlide = false;
                downSlide = false;
                rotateMenu = false;

                // A DOWN outside the target is swallowed and the -1 sentinel blocks the rest of
                // this gesture.
                if (!contain) {
                    startY = -1;
                    startX = -1;
                    return true;
                }

                // downTime feeds the quick-click check on UP; the long-press timer starts only
                // when a listener exists.
                downTime = System.currentTimeMillis();
                // 长按事件
                if (mOnLongPressListener != null) {
                    startCountDown();
                }
                if (parent != null) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                stopCountDownTimer();
                // UP clears the long-press timer before anything else, so onLongPress cannot fire
                // after the finger lifts.
                if (!contain || startY == -1) {
                    return true;
                }

                float upY = event.getY() - startY;
                float upX = event.getX() - startX;
                //点击事件处理
                if (mGuideConfiguration.mAllowClick) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                }
                // A tap means less than 6 px of travel on both axes. Example: down at (100,100),
                // up at (104,97) gives travel of 4 and 3, so it counts as a click.
                if (mOnClickListener != null && Math.abs(upY) < 6 && Math.abs(upX) < 6) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                    mOnClickListener.onClick();
                }
                // A quick click adds a time limit: the same 6 px tap tolerance, lifted less than
                // 300 ms after DOWN.
                if (mOnQuickClickListener != null && Math.abs(upY) < 6 && Math.abs(upX) < 6
                        && System.currentTimeMillis() - downTime < 300) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                    mOnQuickClickListener.onClick();
                }
                if (mOnLongPressListener != null) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                }
                // Only one slide is reported, by priority: the up-left rotate gesture wins over
                // left, right, up and down in that order.
                if (mOnSlideListener != null) {
                    if (rotateMenu) {
                        mOnSlideListener.onSlideListener(GuideBuilder.SlideState.LT_RB);
                    } else if (leftSlide) {
                        mOnSlideListener.onSlideListener(GuideBuilder.SlideState.LEFT);
                    } else if (rightSlide) {
                        mOnSlideListener.onSlideListener(GuideBuilder.SlideState.RIGHT);
                    } else if (topSlide) {
                        mOnSlideListener.onSlideListener(GuideBuilder.SlideState.UP);
                    } else if (downSlide) {
                        mOnSlideListener.onSlideListener(GuideBuilder.SlideState.DOWN);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!contain || startY == -1) {
                    return true;
                }
                float distanceY = event.getY() - startY;
                float distanceX = event.getX() - startX;
                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                //防手抖动处理
                if (timer != null && (absDistanceX >= 6 || absDistanceY >= 6)) {
                    stopCountDownTimer();
                }

                if (parent != null && mOnSlideListener != null) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                }
                if (parent != null && mOnLongPressListener != null) {
                    parent.getChildAt(0).dispatchTouchEvent(event);
                }

                if (mOnSlideListener != null) {

                    // Example at density 2: OFFSET is 160 px. A move of dx = -40, dy = -170 is
                    // vertical because 170 > 40, and 170 > 160 sets topSlide.
                    int OFFSET = dp2px(v.getContext(), SLIDE_THRESHOLD);

                    // Ties with |dy| == |dx| fall into the horizontal branch; a direction flag
                    // needs travel strictly beyond OFFSET.
                    if(absDistanceY > absDistanceX){
                        if(distanceY > 0 && absDistanceY > OFFSET)
                            downSlide = true;

                        if(distanceY < 0 && absDistanceY > OFFSET)
                            topSlide = true;

                    }else {
                        if(distanceX > 0 && absDistanceX > OFFSET)
                            rightSlide = true;

                        if(distanceX < 0 && absDistanceX > OFFSET)
                            leftSlide = true;
                    }

                    // Diagonal check uses integer division: with OFFSET 160 both axes must exceed
                    // 53 px, and only movement up and to the left sets rotateMenu.
                    if (absDistanceY > OFFSET / 3 && absDistanceX > OFFSET / 3) {
                        if (distanceX < 0 && distanceY < 0) {// 向左上滑动
                            rotateMenu = true;
                        }
                    }

                }
                break;
        }
        return true;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. Example: 80 dp at density 1.5 is
     * 120.0, which becomes 120; 6 dp at 2.625 is 15.75, which becomes 16.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 非平板时调整文字的最大宽度和大小
     */
    public static void changeTextForPhone(Context context, final TextView textView){
        // On phones the guide text is limited to 280 dp of width and set to 18dip; tablets keep
        // the layout's values.
        if(!BaseApplication.getInstance().isTablet()){
            textView.setMaxWidth(com.selletix.android.pu.Utils.GuideView.library.GuideView.dp2px(context,280.0f));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }
    }

    private View componentToView(LayoutInflater layoutInflater, Component component) {
        View view = component.getView(layoutInflater);
        // Wrap-content size; the anchor, fit position and offsets in MaskView's own params decide
        // where the component is placed around the target.
        MaskView.LayoutParams lp = new MaskView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.offsetX = component.getXOffset();
        lp.offsetY = component.getYOffset();
        lp.targetAnchor = component.getAnchor();
        lp.targetParentPosition = component.getFitPosition();
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Uses the measured size rather than the laid-out bounds, so a view that has not been measured
     * yields a zero-size rect at its window position.
     */
    public static Rect getViewAbsRect(View view, int offX, int offY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect();
        rect.set(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1]
                + view.getMeasuredHeight());
        // Example: a view at window (100,300), 200x50, in a container at window (0,75) gives the
        // rect (100,225)-(300,275).
        rect.offset(-offX, -offY);
        return rect;
    }

}
