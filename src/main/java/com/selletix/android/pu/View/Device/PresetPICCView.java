/*
 * Shows up to three body-part buttons with their connector lines on the preset_picc layout, for
 * Nerve, MSK (the joint ids) and Thyroid. showButtonsAndLines shows or hides each pair and returns
 * whether any matched; button taps are relayed, with the tapped button, to the listener set
 * through setOnClickListener.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.R;

import java.util.List;

public class PresetPICCView extends ConstraintLayout implements View.OnClickListener {

    // 父点击事件
    private OnClickListener onClickListener;

    //判断检查是否可以显示
    public boolean showButtonsAndLines(List<String> presets) {
        // presets must not be null. An empty list hides all three pairs and returns false;
        // duplicates change nothing, since only membership is checked.
        boolean showTL = false;
        PresetPartButton nerveButton = findViewById(R.id.preset_button_nerve);
        DiagonalView nerveDiagonal = findViewById(R.id.preset_line_nerve);
        PresetPartButton jointButton = findViewById(R.id.preset_button_joint);
        DiagonalView jointDiagonal = findViewById(R.id.preset_line_joint);
        PresetPartButton thyroidButton = findViewById(R.id.preset_button_thyroid);
        DiagonalView thyroidDiagonal = findViewById(R.id.preset_line_thyroid);
        if (presets.contains("Nerve")) {
            nerveButton.setVisibility(View.VISIBLE);
            nerveDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            // INVISIBLE keeps the hidden pair's space in the layout.
            nerveButton.setVisibility(View.INVISIBLE);
            nerveDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("MSK")) {
            jointButton.setVisibility(View.VISIBLE);
            jointDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            jointButton.setVisibility(View.INVISIBLE);
            jointDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Thyroid")) {
            thyroidButton.setVisibility(View.VISIBLE);
            thyroidDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            thyroidButton.setVisibility(View.INVISIBLE);
            thyroidDiagonal.setVisibility(View.INVISIBLE);
        }

        return showTL;

    }

    public PresetPICCView(Context context) {
        this(context, null);
    }

    public PresetPICCView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresetPICCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as parent; the three buttons below are the only ones whose taps
        // reach onClick.
        LayoutInflater.from(context).inflate(R.layout.preset_picc, this);

        ((PresetPartButton) findViewById(R.id.preset_button_nerve)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_joint)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_thyroid)).setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // Held here rather than passed to super, so the container itself takes no clicks.
        this.onClickListener = l;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
