/*
 * A settings row with a title, a detail text and a divider, inflated from a layout into itself. It
 * handles clicks itself: setOnClickListener only stores the listener, and onTouchEvent drives
 * feedback and calls it. A press dims the row to half opacity, and ACTION_UP restores it and fires
 * the stored listener. setEnabled reuses the same dimming, so a disabled row stays at half opacity
 * and ignores touches.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selletix.android.pu.R;

public class SettingItem extends RelativeLayout {
    public TextView titleTextView;
    public TextView detailTextView;
    public View line;
    private OnClickListener onClickListener;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.setting_item, this);
        titleTextView = findViewById(R.id.tv_title);
        detailTextView = findViewById(R.id.tv_detail);
        line = findViewById(R.id.line_view);
    }

    /**
     * No call to super, so View's own click handling never sees this listener and clicks arrive
     * only through onTouchEvent.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            normalState();
        } else {
            clickingState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so a disabled row neither clicks nor lets the parent
        // handle the event.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickingState();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            // The click fires on any ACTION_UP, even if the finger slid off the row, because
            // ACTION_MOVE does nothing.
            case MotionEvent.ACTION_UP:
                normalState();
                if (this.onClickListener != null) {
                    this.onClickListener.onClick(this);
                }
                break;

            // Covers ACTION_CANCEL and other actions, undoing the press dimming without clicking.
            default:
                normalState();
                break;
        }

        return true;
    }

    private void normalState() {
        setAlpha(1.0f);
    }

    private void clickingState() {
        setAlpha(0.5f);
    }

    /**
     * Only hides the divider; passing true does not show it again once it is hidden.
     */
    public void setShowLine(boolean value) {
        if (!value) {
            line.setVisibility(View.GONE);
        }
    }

}
