/*
 * Compound image button: it inflates its own layout, takes an optional image from the imageSrc
 * attribute, and handles touches itself. While pressed it shows a bordered background, and when
 * the finger lifts it calls the stored click listener. Because setOnClickListener only stores the
 * listener, clicks come solely from onTouchEvent and not from the view's standard click handling.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.R;

public class PresetPartButton extends ConstraintLayout {

    private View.OnClickListener onClickListener;
    private ImageView imageView;

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public PresetPartButton(Context context) {
        this(context, null);
    }

    public PresetPartButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute is read from the CustomView styleable. A missing or zero resource id leaves
     * the layout's own image unchanged, and the TypedArray is recycled once read.
     */
    public PresetPartButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载 xml
        LayoutInflater.from(context).inflate(R.layout.preset_part_button, this);
        imageView = findViewById(R.id.imageview);

        // prase attrs
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            int imageRes = typedArray.getResourceId(R.styleable.CustomView_imageSrc, 0);
            if (imageRes != 0) {
                imageView.setImageResource(imageRes);
            }
            typedArray.recycle();
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Returns true for every action, so the whole gesture stays with this view. The listener fires
     * on each ACTION_UP wherever the finger is lifted, while other actions such as cancel only
     * clear the pressed border.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setBackgroundResource(R.drawable.preset_part_bolder);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                imageView.setBackground(null);
                if (this.onClickListener != null) {
                    this.onClickListener.onClick(this);
                }
                break;
            default:
                imageView.setBackground(null);
                break;
        }
        return true;
    }
}
