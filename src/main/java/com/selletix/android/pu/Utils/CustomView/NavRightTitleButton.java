/*
 * Text button on a RelativeLayout that inflates its own layout, takes its label from the titleText
 * attribute, and handles touches itself. A press dims the whole view, and a release restores it
 * and calls the stored listener; there is no disabled state, so setEnabled does not block this.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

/**
 * 右侧文本标题
 */
public class NavRightTitleButton extends RelativeLayout {
    private TextView textView;
    /**
     * Stored here instead of in the superclass, so only onTouchEvent invokes it.
     */
    private OnClickListener onClickListener;

    public NavRightTitleButton(Context context) {
        this(context, null);
    }

    public NavRightTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavRightTitleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.nav_right_title_button, this);

        textView = findViewById(R.id.nav_right_title_button_textview);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

            // Null when titleText is not set, which shows an empty label.
            String text = array.getString(R.styleable.CustomView_titleText);
            textView.setText(text);
            array.recycle();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
            // ACTION_CANCEL lands here, restoring alpha without firing the listener.
            default:
                setAlpha(1.0f);
                break;
        }
        // Consumes every event, so the whole gesture stays with this view.
        return true;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
