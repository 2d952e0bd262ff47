/*
 * Implements an image-only button with two drawables, normal and disabled, read from XML
 * attributes in the constructor. A touch dims the image to 70% alpha while pressed. Release
 * restores full alpha and fires the stored click listener. setEnabled swaps the drawable and
 * switches off touch handling.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selletix.android.pu.R;

public class TwoStatusImageViewButton extends RelativeLayout {

    private ImageView imageView;

    /**
     * Both stay null when the view is built without attributes, which is why setEnabled checks
     * them.
     */
    private Integer res_src;
    private Integer res_src_disabled;

    private boolean disabled;

    private OnClickListener onClickListener;

    public TwoStatusImageViewButton(Context context) {
        this(context, null);
    }

    public TwoStatusImageViewButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoStatusImageViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Reuses the three-state button's layout, and only its imageview is looked up here.
        mInflater.inflate(R.layout.tri_status_imageview_button, this);

        imageView = findViewById(R.id.imageview);

        if(attrs != null){
            // Indices into R.styleable.CustomView
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            res_src = mTypedArray.getResourceId(R.styleable.CustomView_imageSrc, R.drawable.ic_button_common);
            imageView.setImageResource(res_src);

            res_src_disabled = mTypedArray.getResourceId(R.styleable.CustomView_imageSrcDisabled, R.drawable.ic_button_common);

            mTypedArray.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When disabled, every event is consumed with no alpha change and no click.
        if(disabled){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                imageView.setAlpha(0.7f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                break;
            }
            // Fires on each release, wherever the finger ended.
            case MotionEvent.ACTION_UP: {
                imageView.setAlpha(1.0f);
                if (onClickListener != null)
                    onClickListener.onClick(this);
                break;
            }
            // ACTION_CANCEL and other actions undo the press dimming without a click.
            default:
                imageView.setAlpha(1.0f);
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
            // With no attributes nothing is swapped, so the image stays whatever the layout sets.
            if (res_src != null) imageView.setImageResource(res_src);
        }else{
            if (res_src_disabled != null) imageView.setImageResource(res_src_disabled);
        }
    }


}
