/*
 * Image view that acts as a button by handling touches itself: a press turns the image grayscale,
 * a release restores its colors and calls the stored listener. setEnabled uses the same grayscale
 * for the disabled look, and while disabled, touches are consumed without effect.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 用图片作为按钮
 */
public class ImageViewButton extends AppCompatImageView {

    private OnClickListener onClickListener;
    private boolean disabled;

    public ImageViewButton(Context context) {
        super(context);
    }

    public ImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            // Returning here keeps a release from clearing the grayscale filter of a disabled
            // view.
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                disabledState();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                normalState();
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;

            // ACTION_CANCEL lands here, clearing the filter without a click.
            default:
                normalState();
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        disabled = !enabled;

        if (enabled) {
            normalState();
        } else {
            disabledState();
        }
    }

    private void normalState() {
        // A null filter draws the image in its own colors.
        setColorFilter(null);
    }

    private void disabledState() {
        ColorMatrix cMatrix = new ColorMatrix();
        // Saturation 0 maps each color to a gray of matching luminance.
        cMatrix.setSaturation(0);
        setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

}
