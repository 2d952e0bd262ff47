/*
 * Builds a tappable button from an inflated layout holding an image and a label. The label text
 * and two drawable ids come from optional XML attributes. The button keeps its own enabled flag
 * and click listener, and onTouchEvent drives everything. A press shows the selected image with
 * one text color. A release restores the normal look and then calls the listener. A cancel
 * restores the normal look without calling it. While disabled, every touch is consumed and the
 * gray disabled look is left alone.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class HProbeButton extends RelativeLayout {

    /**
     * Both images default to the same drawable, so when the XML gives no imageSrc or
     * imageSrcSelected, pressing changes only the text color.
     */
    private Integer res_src = R.drawable.ic_button_common;
    private Integer res_src_selected = R.drawable.ic_button_common;

    /**
     * The constructor sets this to true before applying the first look, and only setEnabled
     * changes it afterward.
     */
    private boolean enabled;

    private TextView textViewProbeButtonFunction;
    private ImageView imageView;

    /**
     * The listener is kept here instead of being handed to View, so clicks fire only from the
     * ACTION_UP branch of onTouchEvent.
     */
    private OnClickListener onClickListener;

    /**
     * Kept so the state methods can resolve color resources.
     */
    private Context context;

    public void setFunctionName(String functionName) {
        textViewProbeButtonFunction.setText(functionName);
    }

    public HProbeButton(Context context) {
        this(context, null);
    }

    public HProbeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HProbeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the findViewById calls below, because the image and
        // text views come from it.
        LayoutInflater.from(context).inflate(R.layout.home_probe_button, this);
        this.context = context;

        enabled = true;

        imageView = findViewById(R.id.imageview);
        textViewProbeButtonFunction = findViewById(R.id.textview);
        // attrs is null when the view is built in code through the one-argument constructor, and
        // then the default drawables stay.
        if (attrs != null) {
            // attribute indices within the CustomView styleable
            TypedArray tArr = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            textViewProbeButtonFunction.setText(tArr.getString(R.styleable.CustomView_functionText));
            res_src = tArr.getResourceId(R.styleable.CustomView_imageSrc, R.drawable.ic_button_common);
            res_src_selected = tArr.getResourceId(R.styleable.CustomView_imageSrcSelected, R.drawable.ic_button_common);
            tArr.recycle();
        }

        // enabled was set to true just above, so construction always ends in the normal look.
        if (enabled) {
            normalState();
        } else {
            disableState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled still consumes the whole gesture, but no state change or
        // click happens.
        if (!enabled) return true;
        switch (event.getAction()) {
            // This covers actions such as ACTION_CANCEL, which restore the normal look without
            // firing a click.
            default:
                normalState();
                break;
            case MotionEvent.ACTION_DOWN:
                clickState();
                break;
            // A move keeps the pressed look even if the finger leaves the bounds, so a release
            // outside the button still fires the click.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                normalState();
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
        }
        return true;
    }

    private void normalState() {
        imageView.setImageResource(res_src);
        textViewProbeButtonFunction.setTextColor(context.getColor(R.color.colorMainFill));
    }

    private void clickState() {
        imageView.setImageResource(res_src_selected);
        textViewProbeButtonFunction.setTextColor(context.getColor(R.color.colorMainTone));
    }

    private void disableState() {
        imageView.setImageResource(res_src);
        textViewProbeButtonFunction.setTextColor(context.getColor(R.color.colorGray));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The look updates at once: a disabled button keeps its normal image but gets gray text.
        this.enabled = enabled;
        if (this.enabled) {
            normalState();
        } else {
            disableState();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }
}
