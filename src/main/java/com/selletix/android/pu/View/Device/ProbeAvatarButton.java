/*
 * Probe avatar tile: it inflates a layout with name and type labels over a background image that
 * swaps between a normal and a selected drawable. onTouchEvent highlights the tile on press, keeps
 * the highlight on release only when the tile is selected, and calls the stored click listener.
 * setSelected sets the lasting state. Because setOnClickListener only stores the listener, clicks
 * never go through the view's own click handling.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selletix.android.pu.R;

public class ProbeAvatarButton extends RelativeLayout {
    public void setProbeName(String probeName){
        textViewProbeName.setText(probeName);
    }

    public void setProbeType(String probeType){
        textViewProbeType.setText(probeType);
    }

    public ProbeAvatarButton(Context context) {
        this(context,null);
    }

    public ProbeAvatarButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The child lookups follow inflation because findViewById needs the inflated children; the
     * tile then starts with the normal background.
     */
    public ProbeAvatarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载 xml
        LayoutInflater.from(context).inflate(R.layout.probe_avatar_button, this);

        textViewProbeName = findViewById(R.id.textview_probe_name);
        textViewProbeType = findViewById(R.id.textview_probe_type);
        imageViewBackground = findViewById(R.id.imageview_probe_bg);
        imageViewProbeAvatar = findViewById(R.id.imageview_probe_avatar);
        normalState();
    }

    TextView textViewProbeName, textViewProbeType;
    ImageView imageViewBackground,imageViewProbeAvatar;

    /**
     * Every action is consumed. ACTION_UP fires the listener wherever the finger is lifted, and
     * both release and other actions such as cancel revert to the normal background only when the
     * tile is not selected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedState();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (!selected){
                    normalState();
                }
                if (this.onClickListener != null) {
                    this.onClickListener.onClick(this);
                }
                break;
            default:
                if (!selected){
                    normalState();
                }
                break;
        }
        return true;
    }

    private View.OnClickListener onClickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Mirrors the view's selected state so onTouchEvent can keep the highlight after a press ends.
     */
    boolean selected;

    /**
     * Updates the framework state through super as well as the field, then sets the background
     * drawable to match.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        if (selected){
            selectedState();
        }
        else {
            normalState();
        }
    }

    private void normalState(){
        imageViewBackground.setImageResource(R.drawable.ic_probe_avatar_bg_normal);
    }

    private void selectedState(){
        imageViewBackground.setImageResource(R.drawable.ic_probe_avatar_bg_selected);
    }

    private void disabledState(){

    }
}
