/*
 * Icon button that inflates a one-image layout, takes its image from the imageSrc attribute, and
 * handles touches itself instead of through the framework click path. A press dims the icon, a
 * release restores it and calls the stored listener, and setEnabled dims the whole view and makes
 * touches be swallowed.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selletix.android.pu.R;

/**
 * 显示为图标的导航按键
 */
public class AppNavButton extends FrameLayout {
    private AppCompatImageView icon;

    private OnClickListener onClickListener;
    /**
     * Set only by setEnabled; while true, onTouchEvent ignores every touch.
     */
    private boolean disabled;

    public AppNavButton(Context context) {
        this(context, null);
    }

    public AppNavButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppNavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.app_nav_button, this);

        icon = findViewById(R.id.app_nav_button_icon);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            int iconID = array.getResourceId(R.styleable.CustomView_imageSrc, 0);
            // getResourceId yields 0 when imageSrc is absent, so the layout's own image is kept.
            if (iconID != 0) {
                icon.setImageResource(iconID);
            }
            array.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            // Still returns true, so touches on a disabled button do not reach views behind it.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dims the icon rather than the view, so press feedback stacks on the alpha that
                // setEnabled sets.
                icon.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                icon.setAlpha(1.0f);
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
            // ACTION_CANCEL lands here, undoing the press dimming without firing a click.
            default:
                icon.setAlpha(1.0f);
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
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

    public void setImageResource(int resources) {
        icon.setImageResource(resources);
    }
}
