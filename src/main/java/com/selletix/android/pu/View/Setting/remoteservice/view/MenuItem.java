/*
 * Builds a settings row from remote_service_menu_item that shows a title and an optional detail
 * line taken from XML attributes. It handles touches itself instead of relying on the standard
 * View click path. The stored OnClickListener fires from onTouchEvent when the finger lifts. The
 * pressed and disabled states are both shown by dimming alpha to half.
 */
package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class MenuItem extends RelativeLayout {
    public TextView detailTextView, titleTextView;

    /**
     * Kept here rather than passed to super, so the click can fire only from the ACTION_UP branch
     * of onTouchEvent.
     */
    private OnClickListener onClickListener;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.remote_service_menu_item, this);
        titleTextView = findViewById(R.id.tv_title);
        detailTextView = findViewById(R.id.tv_detail);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteServiceItem);
        // 属性索引 2：标题，0：详情
        String title = typedArray.getString(R.styleable.RemoteServiceItem_itemTitle);
        titleTextView.setText(title);
        String detail = typedArray.getString(R.styleable.RemoteServiceItem_itemDetail);
        // An absent or empty detail attribute sets the detail view to GONE, so it takes no layout
        // space.
        if (TextUtils.isEmpty(detail)) {
            detailTextView.setVisibility(GONE);
        } else {
            detailTextView.setVisibility(VISIBLE);
            detailTextView.setText(detail);
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled)
            normalState();
        else
            clickingState();
    }

    //按下时变浅，抬起时恢复并触发点击
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled row still consumes the event by returning true, so the event is not passed on
        // to the parent, but it neither changes alpha nor clicks.
        if (!isEnabled())
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickingState();
                break;
            case MotionEvent.ACTION_UP:
                normalState();
                if (onClickListener != null) {
                    onClickListener.onClick(this);
                }
                break;
            // A move keeps the dimmed state, and the following lift still clicks, since no bounds
            // check is made.
            case MotionEvent.ACTION_MOVE:
                break;
            // ACTION_CANCEL and any other action restore full alpha without clicking, e.g. when a
            // scrolling parent takes over the gesture.
            default:
                normalState();
                break;
        }
        return true;
    }

    private void normalState() {
        setAlpha(1.0f);
    }

    private void clickingState() {
        setAlpha(0.5f);
    }

}
