/*
 * Text button that inflates its own layout, takes its label from the titleText attribute, and
 * handles touches itself. A press dims the whole view, and a release restores it and calls the
 * stored listener. setEnabled stores a disabled flag that makes onTouchEvent swallow touches, and
 * it shows the disabled look with the same 0.5 alpha as a press.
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
 * 按钮，使用文本字符串
 */
public class NavTitleButton extends RelativeLayout {

    private TextView textView;

    private OnClickListener onClickListener;
    /**
     * Only setEnabled writes this; it starts false.
     */
    private boolean disabled;

    public NavTitleButton(Context context) {
        this(context, null);
    }

    public NavTitleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavTitleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.nav_title_button, this);

        textView = findViewById(R.id.nav_title_button_textview);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

            String title = array.getString(R.styleable.CustomView_titleText);
            textView.setText(title);
            array.recycle();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            // Consumed without effect, so a release cannot lift the disabled 0.5 alpha back to
            // 1.0.
            return true;
        }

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
        return true;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Returns the label as shown, including any text set from the titleText attribute.
     */
    public String getText() { return textView.getText().toString();}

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
}
