/*
 * Implements an image-plus-label button with three looks (normal, selected and disabled), each
 * pairing a drawable with a text colour. The constructor reads the three drawables, the label and
 * the text size from XML attributes, then starts in the normal look. onTouchEvent shows the
 * selected look while the button is pressed and fires the stored click listener on release.
 * setEnabled and setSelected keep the disabled and selected flags that decide which look is
 * restored.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class TriStatusImageViewButton extends RelativeLayout {

    /**
     * Label size in sp, used when no attributes are given or titleTextSize is absent.
     */
    private static final int kDefaultTextSize = 22;
    private ImageView imageView;
    private TextView textView;

    /**
     * Drawables for the three looks. All default to the same common button image, so a state
     * without its own attribute looks identical to normal.
     */
    private Integer res_src = R.drawable.ic_button_common;
    private Integer res_src_selected = R.drawable.ic_button_common;
    private Integer res_src_disabled = R.drawable.ic_button_common;

    /**
     * disabled mirrors !enabled from setEnabled. selected is a sticky flag from setSelected,
     * independent of the finger press.
     */
    private boolean disabled;
    private boolean selected;

    private OnClickListener onClickListener;

    public TriStatusImageViewButton(Context context) {
        this(context, null);
    }

    public TriStatusImageViewButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriStatusImageViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.tri_status_imageview_button, this);

        imageView = findViewById(R.id.imageview);
        textView  = findViewById(R.id.textview);

        int textSize = kDefaultTextSize;

        if(attrs != null){
            // Indices into R.styleable.CustomView
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // Each missing attribute falls back to ic_button_common, matching the field defaults.
            res_src = mTypedArray.getResourceId(R.styleable.CustomView_imageSrc, R.drawable.ic_button_common);
            res_src_selected = mTypedArray.getResourceId(R.styleable.CustomView_imageSrcSelected, R.drawable.ic_button_common);
            res_src_disabled = mTypedArray.getResourceId(R.styleable.CustomView_imageSrcDisabled, R.drawable.ic_button_common);
            // Read as a plain integer and applied below in sp, e.g. titleTextSize 18 gives 18sp.
            textSize = mTypedArray.getInt(R.styleable.CustomView_titleTextSize, kDefaultTextSize);

            textView.setText(mTypedArray.getString(R.styleable.CustomView_titleText));
            mTypedArray.recycle();
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        normalState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled button still consumes every event by returning true, so the parent gets
        // nothing, but no look change or click happens.
        if(disabled){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                selectedState();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            // Release restores the look from the sticky flag, so a button set selected stays
            // selected after a tap. The listener fires on every ACTION_UP, even if the finger slid
            // off the view.
            case MotionEvent.ACTION_UP: {
                if(selected){
                    selectedState();
                } else{
                    normalState();
                }

                if (onClickListener != null)
                    onClickListener.onClick(this);
                break;
            }
            // Other actions such as ACTION_CANCEL restore the look without a click.
            default: {
                if(selected){
                    selectedState();
                } else{
                    normalState();
                }
                break;
            }
        }

        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        disabled = !enabled;

        if(enabled){
            if(selected){
                selectedState();
            }else{
                normalState();
            }
        }else{
            disabledState();
        }
    }

    @Override
    public void setSelected(boolean value) {
        // Selection wins over disabled. setSelected(true) on a disabled button shows the selected
        // look, while false falls back to the disabled or normal look.
        selected = value;

        if(selected){
            selectedState();
        }else{
            if(!disabled){
                normalState();
            }else{
                disabledState();
            }
        }
    }

    public boolean getSelected(){
        return selected;
    }


    private void normalState(){
        imageView.setImageResource(res_src);
        textView.setTextColor(getContext().getColor(R.color.colorMainTone));
    }

    private void selectedState(){
        imageView.setImageResource(res_src_selected);
        textView.setTextColor(getContext().getColor(R.color.colorMainFill));
    }

    private void disabledState(){
        imageView.setImageResource(res_src_disabled);
        textView.setTextColor(getContext().getColor(R.color.colorMainDisabled));
    }

    public void setText(String text){
        textView.setText(text);
    }
    public void setText(int id){
        textView.setText(id);
    }


    public TextView getTextView() {
        return textView;
    }
}
