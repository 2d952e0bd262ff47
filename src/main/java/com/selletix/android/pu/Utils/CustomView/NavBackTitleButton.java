/*
 * Text button that inflates its own layout, takes its label from the titleText attribute, and
 * handles touches itself: a press dims the whole view and a release restores it and calls the
 * stored listener. It keeps no disabled state, and onTouchEvent does not check isEnabled, so
 * setEnabled does not stop the feedback or the click.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

/**
 * 按钮，使用文本字符串
 */
public class NavBackTitleButton extends LinearLayout {

    private TextView textView;

    private OnClickListener onClickListener;

    public NavBackTitleButton(Context context) {
        this(context, null);
    }

    public NavBackTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavBackTitleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.nav_back_title_button, this);

        textView = findViewById(R.id.textview);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

            // getString returns null when titleText is absent, which leaves the label empty.
            String title = array.getString(R.styleable.CustomView_titleText);
            textView.setText(title);
            array.recycle();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so every touch stream is consumed here.
        boolean rst = true;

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
            // ACTION_CANCEL lands here, undoing the dimming without a click.
            default:
                setAlpha(1.0f);
                break;
        }

        return rst;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
