/*
 * Image button that inflates a one-image layout, takes its image from the imageSrc attribute, and
 * handles touches itself, calling the stored listener on release. Press feedback and the disabled
 * look share this view's alpha: 0.5 while pressed or disabled, 1.0 otherwise.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.selletix.android.pu.R;

public class ImageMarginButton extends FrameLayout {

    private AppCompatImageView imageView;
    /**
     * Held privately, so only onTouchEvent calls it, not the superclass click path.
     */
    private OnClickListener onClickListener;
    /**
     * Mirrors !enabled from setEnabled and gates all touch handling.
     */
    private boolean disabled;


    public ImageMarginButton(Context context) {
        this(context, null);
    }

    public ImageMarginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageMarginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.image_margin_button, this);
        imageView = findViewById(R.id.imageview);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // 0 is the default when imageSrc is missing, so the layout's image is kept.
            int iconID = array.getResourceId(R.styleable.CustomView_imageSrc, 0);
            if (iconID != 0) {
                imageView.setImageResource(iconID);
            }
            array.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rst = true;
        if (disabled) {
            // Returning before the switch keeps a release from resetting alpha to 1.0, so the
            // disabled 0.5 stays; the event is still consumed.
            return rst;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Fires the click on every release this view receives; a cancelled gesture goes to
            // default and only restores alpha.
            case MotionEvent.ACTION_UP:
                setAlpha(1.0f);
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
            default:
                setAlpha(1.0f);
                break;
        }
        return rst;
    }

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

    public void setImageResource(int resources) {
        imageView.setImageResource(resources);
    }

}
