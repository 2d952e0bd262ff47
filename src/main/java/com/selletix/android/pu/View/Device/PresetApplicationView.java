/*
 * Shows up to six body-part buttons, each paired with a diagonal connector line, on one inflated
 * layout, and reports whether any of them applies. showButtonsAndLines checks the list for
 * Subclavian, Basilic, Femoral, Jugular, Radial and Popliteal and shows or hides each button
 * together with its line. Button taps are relayed, with the tapped button as the view, to the
 * listener given through setOnClickListener.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.R;

import java.util.List;

public class PresetApplicationView extends ConstraintLayout implements View.OnClickListener {

    // 父点击事件
    private OnClickListener onClickListener;

    //判断检是否可以显示
    public boolean showButtonsAndLines(List<String> presets) {
        // Turns true on any single match; an empty list hides all six pairs and returns false.
        // presets must not be null, since contains is called on it directly.
        boolean showTL = false;
        // carotidButton holds the button with id preset_button_subclavian; every pair below is
        // picked by id, whatever its variable is called.
        PresetPartButton carotidButton = findViewById(R.id.preset_button_subclavian);
        DiagonalView carotidDiagonal = findViewById(R.id.preset_line_subclavian);
        PresetPartButton thyroidButton = findViewById(R.id.preset_button_basilic);
        DiagonalView thyroidDiagonal = findViewById(R.id.preset_line_basilic);
        PresetPartButton satButton = findViewById(R.id.preset_button_femoral);
        DiagonalView satDiagonal = findViewById(R.id.preset_line_femoral);
        PresetPartButton breastButton = findViewById(R.id.preset_button_blood);
        DiagonalView breastDiagonal = findViewById(R.id.preset_line_blood);
        PresetPartButton jointButton = findViewById(R.id.preset_button_radial);
        DiagonalView jointDiagonal = findViewById(R.id.preset_line_radial);
        PresetPartButton basilicButton = findViewById(R.id.preset_button_popliteal);
        DiagonalView basilicDiagonal = findViewById(R.id.preset_line_popliteal);
        if (presets.contains("Subclavian")) {
            carotidButton.setVisibility(View.VISIBLE);
            carotidDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            // INVISIBLE rather than GONE keeps the hidden pair's space, so the remaining buttons
            // and lines stay where the layout puts them.
            carotidButton.setVisibility(View.INVISIBLE);
            carotidDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Basilic")) {
            thyroidButton.setVisibility(View.VISIBLE);
            thyroidDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            thyroidButton.setVisibility(View.INVISIBLE);
            thyroidDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Femoral")) {
            satButton.setVisibility(View.VISIBLE);
            satDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            satButton.setVisibility(View.INVISIBLE);
            satDiagonal.setVisibility(View.INVISIBLE);
        }
        // Jugular drives the preset_button_blood and preset_line_blood pair.
        if (presets.contains("Jugular")) {
            breastButton.setVisibility(View.VISIBLE);
            breastDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            breastButton.setVisibility(View.INVISIBLE);
            breastDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Radial")) {
            jointButton.setVisibility(View.VISIBLE);
            jointDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            jointButton.setVisibility(View.INVISIBLE);
            jointDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Popliteal")) {
            basilicButton.setVisibility(View.VISIBLE);
            basilicDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            basilicButton.setVisibility(View.INVISIBLE);
            basilicDiagonal.setVisibility(View.INVISIBLE);
        }

        // Says only whether any pair is shown, not which.
        return showTL;

    }

    public PresetApplicationView(Context context) {
        this(context, null);
    }

    public PresetApplicationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresetApplicationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as parent, so the lookups here and in showButtonsAndLines find
        // the layout's children.
        LayoutInflater.from(context).inflate(R.layout.preset_application, this);
        PresetPartButton carotidButton = findViewById(R.id.preset_button_subclavian);
        // Each of the six buttons reports to this view's onClick, which relays the tap.
        carotidButton.setOnClickListener(this);
        PresetPartButton thyroidButton = findViewById(R.id.preset_button_basilic);
        thyroidButton.setOnClickListener(this);
        PresetPartButton satButton = findViewById(R.id.preset_button_femoral);
        satButton.setOnClickListener(this);
        PresetPartButton breastButton = findViewById(R.id.preset_button_blood);
        breastButton.setOnClickListener(this);
        PresetPartButton jointButton = findViewById(R.id.preset_button_radial);
        jointButton.setOnClickListener(this);
        PresetPartButton basilicButton = findViewById(R.id.preset_button_popliteal);
        basilicButton.setOnClickListener(this);
    }

    /**
     * Kept here rather than passed to super, so the container itself takes no clicks; only the six
     * buttons' taps reach the listener.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, button taps are ignored.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
