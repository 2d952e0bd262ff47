/*
 * A compound button that inflates a layout holding a label and two underline views, and switches
 * between a normal look (plain line, main-tone text) and a highlighted look (gradient line,
 * fill-colour text). The selected field holds the selection set through setSelected. Touch
 * handling shows the highlighted look while pressed and goes back to the normal look on release or
 * cancel unless that field is true. Clicks reach the listener stored by setOnClickListener from
 * onTouchEvent itself, not through the framework's own click handling.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class ProbePresetButton extends RelativeLayout {

    TextView textViewPresetName;
    View viewLine;
    View viewGradientLine;
    /**
     * Kept here instead of being handed to the superclass, so the standard View click path never
     * runs it; onTouchEvent calls it on ACTION_UP.
     */
    private OnClickListener onClickListener;
    /**
     * Mirrors the last value given to setSelected; touch handling reads it to decide whether to
     * restore the normal look after a press.
     */
    boolean selected;

    public ProbePresetButton(Context context)
    {
        this(context, null);
    }

    public ProbePresetButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProbePresetButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout, so the lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.probe_preset_button, this);

        textViewPresetName = findViewById(R.id.textview_preset_name);
        viewLine = findViewById(R.id.line_view);
        viewGradientLine = findViewById(R.id.gradient_line_view);

        // attrs is null when the view is built from code, so the label then keeps the layout's own
        // text until setText is called.
        if (attrs != null)
        {
            // 获取从注册到attrs文件的属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // 获取默认要显示的文字
            String probeType = typedArray.getString(R.styleable.CustomView_titleText);
            textViewPresetName.setText(probeType);
            typedArray.recycle();
        }

        //默认为普通状态
        normalState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every branch returns true; consuming ACTION_DOWN is what makes the later MOVE and UP
        // events of the gesture arrive here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedState();
                return true;
            // The listener is called on each ACTION_UP, wherever the finger is lifted.
            case MotionEvent.ACTION_UP:
                if (selected == false)
                {
                    normalState();
                }
                if (onClickListener != null)
                {
                    onClickListener.onClick(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            // Covers ACTION_CANCEL and any other action: the press look is dropped unless the
            // button is selected.
            default:
                if (selected == false)
                {
                    normalState();
                }
                return true;
        }
    }

    public void setText(String text)
    {
        textViewPresetName.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        onClickListener = listener;
    }

    @Override
    public void setSelected(boolean selected)
    {
        // Keeps the framework's selected state in step, while the field below is what touch
        // handling reads.
        super.setSelected(selected);

        this.selected = selected;

        if (selected)
        {
            selectedState();
        }
        else
        {
            normalState();
        }
    }


    private void normalState()
    {
        viewLine.setVisibility(View.VISIBLE);
        viewGradientLine.setVisibility(View.GONE);
        textViewPresetName.setTextColor(getContext().getColor(R.color.colorMainTone));
    }

    private void selectedState()
    {
        viewLine.setVisibility(View.GONE);
        viewGradientLine.setVisibility(View.VISIBLE);
        textViewPresetName.setTextColor(getContext().getColor(R.color.colorMainFill));
    }

    /**
     * Same line layout as the normal state but with grey text.
     */
    private void disabledState()
    {
        viewLine.setVisibility(View.VISIBLE);
        viewGradientLine.setVisibility(View.GONE);
        textViewPresetName.setTextColor(getContext().getColor(R.color.colorGray));
    }
}
