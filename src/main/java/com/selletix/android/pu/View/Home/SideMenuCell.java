/*
 * Draws a side menu row with an icon, a title and two divider views, and switches among normal,
 * pressed and disabled looks. Icons come from XML attributes, with the default drawable as
 * fallback. The cell handles touches itself: a press shows the selected look and a release
 * restores the normal look and calls the listener stored by setOnClickListener. That listener is
 * kept in a field rather than passed to View, so View's own click handling is not used.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.selletix.android.pu.R;

public class SideMenuCell extends RelativeLayout {

    private AppCompatImageView imageView;
    private TextView textView;
    private View gradientLineView;
    private View lineView;
    private Context context;

    private Integer src = R.drawable.side_menu_default;
    private Integer src_selected = R.drawable.side_menu_default;
    private Integer src_disabled = R.drawable.side_menu_default;

    private OnClickListener onClickListener;

    /**
     * An enabled, selected cell shows the pressed look, so selection stays visible after a release
     * resets the look.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (isSelected()) {
                clickState();
            }else {
                normalState();
            }
        }else {
            disabledState();
        }
    }

    public SideMenuCell(Context context) {
        this(context, null);
    }

    public SideMenuCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideMenuCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.side_menu_cell, this);
        this.context = context;

        imageView = findViewById(R.id.side_menu_cell_icon);
        textView = findViewById(R.id.side_menu_cell_title);
        gradientLineView = findViewById(R.id.gradient_line_view);
        lineView = findViewById(R.id.line_view);

        if (attrs != null) {

            // The three icon fields start with the default drawable and are overwritten only when
            // attributes are given, so a cell built in code keeps the default for all states.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);

            String title = array.getString(R.styleable.CustomView_titleText);
            src = array.getResourceId(R.styleable.CustomView_imageSrc, R.drawable.side_menu_default);
            src_selected = array.getResourceId(R.styleable.CustomView_imageSrcSelected, R.drawable.side_menu_default);
            src_disabled = array.getResourceId(R.styleable.CustomView_imageSrcDisabled, R.drawable.side_menu_default);

            textView.setText(title);

            array.recycle();
        }

        // Runs after the attributes are read so the first icon shown is the configured one.
        normalState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true when disabled consumes every event, so touches do not pass to views
        // behind the cell.
        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                clickState();
            }break;
            // The click fires on any ACTION_UP that reaches here.
            case MotionEvent.ACTION_UP: {
                normalState();
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
            }break;
            // Moving keeps the pressed look; any other action, such as a cancel, falls to the
            // default and resets to normal.
            case MotionEvent.ACTION_MOVE: {

            }break;
            default: {
                normalState();
            }
        }

        return true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        onClickListener = l;
    }

    private void normalState() {

        imageView.setImageResource(src);
        textView.setTextColor(context.getColor(R.color.colorMainTone));
        gradientLineView.setVisibility(INVISIBLE);
        lineView.setVisibility(VISIBLE);

    }

    private void clickState() {

        imageView.setImageResource(src_selected);
        textView.setTextColor(context.getColor(R.color.colorMainFill));
        gradientLineView.setVisibility(VISIBLE);
        lineView.setVisibility(INVISIBLE);

    }

    private void disabledState() {
        imageView.setImageResource(src_disabled);
        textView.setTextColor(context.getColor(R.color.colorMainDisabled));
        gradientLineView.setVisibility(INVISIBLE);
        lineView.setVisibility(VISIBLE);
    }

}
