/*
 * A settings row for one language option: a title plus a check mark that setChooseState shows or
 * removes. When built from XML, the title is read from the custom titleText attribute. Clicks are
 * handled in onTouchEvent, which dims the row on press, restores it on release or cancel, and
 * calls the listener stored by setOnClickListener on ACTION_UP.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selletix.android.pu.R;

public class SettingLanguageItem extends RelativeLayout {
    public TextView titleTextView;
    public ImageView chooseView;
    private OnClickListener onClickListener;

    public SettingLanguageItem(Context context) {
        this(context, null);
    }

    public SettingLanguageItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingLanguageItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.setting_language_item, this);
        titleTextView = findViewById(R.id.tv_title);
        chooseView = findViewById(R.id.iv_choose);

        // attrs is null when the row is built in code, so the title keeps whatever the layout
        // supplies.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // title text attribute of the CustomView styleable
            String text = ta.getString(R.styleable.CustomView_titleText);
            // If the attribute is absent, getString returns null and the title is shown empty.
            titleTextView.setText(text);
            // The TypedArray must be recycled once the value is read.
            ta.recycle();
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Stored instead of passed to super, so the listener is called only from onTouchEvent.
        this.onClickListener = l;
    }

    public void setChooseState(boolean value) {
        if (value) {
            chooseView.setVisibility(View.VISIBLE);
        } else {
            chooseView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no enabled check here, so a disabled row still dims and still fires its
        // listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setAlpha(0.5f);
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                this.setAlpha(1.0f);
                if (this.onClickListener != null) {
                    this.onClickListener.onClick(this);
                }
                break;

            default:
                this.setAlpha(1.0f);
                break;
        }

        return true;
    }

}
