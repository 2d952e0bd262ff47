/*
 * A compound button that inflates a layout with an icon and a title, both taken from XML
 * attributes. A press dims both to half opacity, and lifting restores them and calls the stored
 * click listener. When disabled, it shows the same dimmed look and consumes touches without
 * reacting. The click listener is kept in a local field instead of the base View's, so clicks are
 * fired only from this class's onTouchEvent.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

/**
 * 底部按钮
 */

public class HBottomButton extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private boolean enabled = true;

    public HBottomButton(Context context) {
        this(context, null);
    }

    public HBottomButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the inflated layout to this view lets findViewById below locate the icon and
        // title inside it.
        LayoutInflater.from(context).inflate(R.layout.home_bottom_button, this);

        icon = findViewById(R.id.hbb_icon);
        title = findViewById(R.id.hbb_title);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            String strTitle = typedArray.getString(R.styleable.CustomView_titleText);
            int iconId = typedArray.getResourceId(R.styleable.CustomView_imageSrc, 0);
            // Without attributes this stays true, as set on the field, until setEnabled(false)
            // is called.
            enabled = typedArray.getBoolean(R.styleable.CustomView_viewEnabled, true);
            title.setText(strTitle);
            // A resource id of 0 means no image attribute was set, so the layout's own image is
            // left in place.
            if (iconId != 0) {
                icon.setImageResource(iconId);
            }
            if (enabled) {
                normalState();
            } else {
                disableState();
            }
            typedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the touch so a disabled button neither dims nor clicks.
        if (!enabled) return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickState();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Fires on any lift, including one that ends outside the button's bounds.
            case MotionEvent.ACTION_UP:
                normalState();
                if (onClickListener != null) onClickListener.onClick(this);
                break;
            // Other actions, such as cancel, restore full opacity without firing a click.
            default:
                normalState();
                break;
        }

        return true;
    }

    private void normalState() {
        icon.setAlpha(1.0f);
        title.setAlpha(1.0f);
    }

    private void clickState() {
        icon.setAlpha(0.5f);
        title.setAlpha(0.5f);
    }

    private void disableState() {
        icon.setAlpha(0.5f);
        title.setAlpha(0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            normalState();
        } else {
            disableState();
        }
    }

    private View.OnClickListener onClickListener;

    /**
     * Replacing the base method means the View's own click handling never receives this listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;
    }
}
