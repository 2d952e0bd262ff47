/*
 * Builds a dialog with three stacked areas: an optional title, a content view supplied by a
 * subclass, and a bar of up to three buttons. Callers set the title, button labels and listeners
 * through setters, and onCreate reads them once to show or hide each area. Button clicks come back
 * through onClick, which runs the matching listener and then may dismiss the dialog depending on
 * the button and its flag. A touch that lifts outside the focused view hides the soft keyboard.
 */
package com.selletix.android.pu.View.Share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public abstract class CommonBaseDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mTopLayout;
    private LinearLayout mCenterLayout;
    private LinearLayout mBottomLayout;
    private TextView mTitleView;
    private Button mNegativeButton;
    private Button mNeutralButton;
    private Button mPositiveButton;
    private View mDividerOne;
    private View mDividerTwo;
    private String mTitleString;
    private String mNegativeBtnString;
    private String mPositiveBtnString;
    private String mNeutralBtnString;

    private NegativeButtonClickListener mNegativeClickListener;
    private PositiveButtonClickListener mPositiveClickListener;
    private NeutralButtonClickListener mNeutralClickListener;

    /**
     * Called once from onCreate, after the layout's views are looked up; the returned view fills
     * the center area, and null hides that area.
     */
    protected abstract View createContentView();


    public CommonBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the library's CommonCustomDialog style as the theme.
     */
    public CommonBaseDialog(Context context) {
        this(context, R.style.CommonCustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById finds nothing until it
        // exists; the setup steps then need the views that initView found.
        setContentView(R.layout.common_custom_dialog_layout);
        initView();
        setupTitle();
        setupContent();
        setupBottom();
    }

    private void initView() {
        mTopLayout = findViewById(R.id.top_area);
        mBottomLayout = findViewById(R.id.bottom_area);
        mCenterLayout = findViewById(R.id.center_area);
        mPositiveButton = findViewById(R.id.button_positive);
        mDividerOne = findViewById(R.id.button_divider_one);
        mNegativeButton = findViewById(R.id.button_negative);
        mDividerTwo = findViewById(R.id.button_divider_two);
        mNeutralButton = findViewById(R.id.button_neutral);
        mTitleView = findViewById(R.id.custom_title);
    }

    private void setupTitle() {
        // A null or empty title hides the whole top area, not just the text.
        if (!TextUtils.isEmpty(mTitleString)) {
            mTopLayout.setVisibility(View.VISIBLE);
            mTitleView.setText(mTitleString);
        } else {
            mTopLayout.setVisibility(View.GONE);
        }
    }

    private void setupContent() {
        View contentView = createContentView();
        if (contentView != null) {
            mCenterLayout.setVisibility(View.VISIBLE);
            // The content is stretched to the dialog's width but keeps its own height.
            mCenterLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mCenterLayout.setVisibility(View.GONE);
        }
    }

    private void setupBottom() {

        // The button bar is hidden only when all three labels are empty; if any label is set,
        // click handlers are attached to all three buttons, hidden ones included.
        if (TextUtils.isEmpty(mNegativeBtnString) && TextUtils.isEmpty(mPositiveBtnString) && TextUtils.isEmpty(mNeutralBtnString)) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);

            mNegativeButton.setOnClickListener(this);
            mNeutralButton.setOnClickListener(this);

            mPositiveButton.setOnClickListener(this);

            mPositiveButton.setGravity(Gravity.CENTER);
            mNegativeButton.setGravity(Gravity.CENTER);
            mNeutralButton.setGravity(Gravity.CENTER);


            // The first divider is shown and hidden together with the negative button.
            if (TextUtils.isEmpty(mNegativeBtnString)) {
                mNegativeButton.setVisibility(View.GONE);
                mDividerOne.setVisibility(View.GONE);
            } else {
                mNegativeButton.setVisibility(View.VISIBLE);
                mNegativeButton.setText(mNegativeBtnString);
                mDividerOne.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(mNeutralBtnString)) {
                mNeutralButton.setVisibility(View.GONE);
                mDividerTwo.setVisibility(View.GONE);
            } else {
                mNeutralButton.setVisibility(View.VISIBLE);
                mNeutralButton.setText(mNeutralBtnString);
                mDividerTwo.setVisibility(View.VISIBLE);
            }

            // This check runs after the neutral one and can hide the second divider again. For
            // example, neutral "Later" with an empty positive label shows the divider at the
            // neutral step, then this step hides it.
            if (TextUtils.isEmpty(mPositiveBtnString)) {
                mPositiveButton.setVisibility(View.GONE);
                mDividerTwo.setVisibility(View.GONE);
            } else {
                mPositiveButton.setVisibility(View.VISIBLE);
                mPositiveButton.setText(mPositiveBtnString);
            }

        }
    }

    /**
     * Stores the value only; the title view is filled from it in onCreate, so calling this after
     * the dialog is created does not change it.
     */
    public void setTitleString(String titleString) {
        this.mTitleString = titleString;
    }

    /**
     * Like the other button setters, the label is read only in onCreate, but the listener is read
     * at click time, so it can be replaced at any time.
     */
    public void setNegativeBtn(String negativeBtnString, NegativeButtonClickListener clickListener) {
        this.mNegativeBtnString = negativeBtnString;
        this.mNegativeClickListener = clickListener;
    }

    public void setPositiveBtn(String positiveBtnString, PositiveButtonClickListener clickListener) {
        this.mPositiveBtnString = positiveBtnString;
        this.mPositiveClickListener = clickListener;
    }

    public void setNeutralBtn(String neutralBtnString, NeutralButtonClickListener clickListener) {
        this.mNeutralBtnString = neutralBtnString;
        this.mNeutralClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {

        // The listener always runs before any dismiss. Negative always closes the dialog; positive
        // and neutral close it only when their flags allow.
        if (v.getId() == R.id.button_negative) {
            if (mNegativeClickListener != null) {
                mNegativeClickListener.onButtonClick();
            }
            dismiss();
        } else if (v.getId() == R.id.button_positive) {
            if (mPositiveClickListener != null) {
                mPositiveClickListener.onButtonClick();
            }
            if (dismissAfterClickPositive) {
                dismiss();
            }
        } else if (v.getId() == R.id.button_neutral) {
            if (mNeutralClickListener != null) {
                mNeutralClickListener.onButtonClick();
            }
            if (dismissAfterClickNeutral) {
                dismiss();
            }
        }
    }

    /**
     * 设置点击积极按钮之后是否自动 dismiss dialog，默认 true
     *
     * @param dismissAfterClickPositive 点击积极按钮之后是否自动 dismiss dialog
     */
    public void setDismissAfterClickPositive(boolean dismissAfterClickPositive) {
        this.dismissAfterClickPositive = dismissAfterClickPositive;
    }

    /**
     * 设置点击（中立）按钮之后是否自动 dismiss dialog，默认 false
     *
     * @param dismissAfterClickNeutral 点击（中立）按钮之后是否自动 dismiss dialog
     */
    public void setDismissAfterClickNeutral(boolean dismissAfterClickNeutral) {
        this.dismissAfterClickNeutral = dismissAfterClickNeutral;
    }


    /**
     * The three listener types have the same shape and take no arguments, so a listener cannot
     * tell which dialog invoked it.
     */
    public interface NegativeButtonClickListener {
        void onButtonClick();
    }

    public interface PositiveButtonClickListener {
        void onButtonClick();
    }

    public interface NeutralButtonClickListener {
        void onButtonClick();
    }

    /**
     * Both flags are read in onClick at click time, so they may be changed while the dialog is
     * showing.
     */
    private boolean dismissAfterClickPositive = true;

    private boolean dismissAfterClickNeutral = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When a finger lifts outside the focused view's bounds in the window, the soft keyboard is
        // hidden. The event is always passed on afterwards, so normal touch handling still takes
        // place.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                if (shouldHideInputMethod(currentFocus, event)) {
                    hideInputMethod(currentFocus);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideInputMethod(View v) {
        if (v == null) return;
        // HIDE_NOT_ALWAYS asks the keyboard to hide unless it was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true when the touch point lies outside the focused view's rectangle in window
     * coordinates. Example: a view at (40,100) sized 200x50 gives the rectangle 40,100–240,150, so
     * a lift at (250,120) is outside. Rect.contains excludes the right and bottom edges, so x=240
     * also counts as outside.
     */
    private boolean shouldHideInputMethod(View currentFocus, MotionEvent event) {
        int[] location = new int[2];
        currentFocus.getLocationInWindow(location);
        Rect rect = new Rect(location[0], location[1], location[0] + currentFocus.getWidth(), location[1] + currentFocus.getHeight());
        return !rect.contains((int) event.getX(), (int) event.getY());
    }
}
