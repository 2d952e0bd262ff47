/*
 * Shows up to six body-part buttons with their diagonal connector lines on the
 * preset_application_woman layout and reports whether any applies. showButtonsAndLines matches
 * Carotid, Thyroid, Subcutaneous_Fat, Breast, MSK and Basilic and shows or hides each button with
 * its line; PresetActivity uses the result to decide whether this page is added. Button taps are
 * relayed, with the tapped button as the view, to the listener given through setOnClickListener.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.R;

import java.util.List;

public class PresetApplicationWomanView extends ConstraintLayout implements View.OnClickListener {

    // 父点击事件
    private OnClickListener onClickListener;

    //判断检是否可以显示
    public boolean showButtonsAndLines(List<String> presets) {
        // A null list returns false before any view is touched, so PresetActivity leaves the page
        // out.
        if (presets == null) {
            return false;
        }
        // Turns true on the first match; e.g. ["MSK", "Nerve"] shows only the joint pair, hides
        // the other five and returns true, since Nerve has no button here.
        boolean showTL = false;

        PresetPartButton carotidButton = findViewById(R.id.preset_button_carotid);
        DiagonalView carotidDiagonal = findViewById(R.id.preset_line_carotid);
        PresetPartButton thyroidButton = findViewById(R.id.preset_button_thyroid);
        DiagonalView thyroidDiagonal = findViewById(R.id.preset_line_thyroid);
        PresetPartButton satButton = findViewById(R.id.preset_button_sat);
        DiagonalView satDiagonal = findViewById(R.id.preset_line_sat);
        PresetPartButton breastButton = findViewById(R.id.preset_button_breast);
        DiagonalView breastDiagonal = findViewById(R.id.preset_line_breast);
        PresetPartButton jointButton = findViewById(R.id.preset_button_joint);
        DiagonalView jointDiagonal = findViewById(R.id.preset_line_joint);
        PresetPartButton basilic = findViewById(R.id.preset_button_basilic);
        DiagonalView basilicDiagonal = findViewById(R.id.preset_line_basilic);
        if (presets.contains("Carotid")) {
            carotidButton.setVisibility(View.VISIBLE);
            carotidDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            // INVISIBLE keeps the hidden pair's space, so the other pairs do not shift.
            carotidButton.setVisibility(View.INVISIBLE);
            carotidDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Thyroid")) {
            thyroidButton.setVisibility(View.VISIBLE);
            thyroidDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            thyroidButton.setVisibility(View.INVISIBLE);
            thyroidDiagonal.setVisibility(View.INVISIBLE);
        }
        // Subcutaneous_Fat drives the preset_button_sat and preset_line_sat pair.
        if (presets.contains("Subcutaneous_Fat")) {
            satButton.setVisibility(View.VISIBLE);
            satDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            satButton.setVisibility(View.INVISIBLE);
            satDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Breast")) {
            breastButton.setVisibility(View.VISIBLE);
            breastDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            breastButton.setVisibility(View.INVISIBLE);
            breastDiagonal.setVisibility(View.INVISIBLE);
        }
        // MSK drives the joint pair.
        if (presets.contains("MSK")) {
            jointButton.setVisibility(View.VISIBLE);
            jointDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            jointButton.setVisibility(View.INVISIBLE);
            jointDiagonal.setVisibility(View.INVISIBLE);
        }
        if (presets.contains("Basilic")) {
            basilic.setVisibility(View.VISIBLE);
            basilicDiagonal.setVisibility(View.VISIBLE);
            showTL = true;
        } else {
            basilic.setVisibility(View.INVISIBLE);
            basilicDiagonal.setVisibility(View.INVISIBLE);
        }

        return showTL;

    }

    public PresetApplicationWomanView(Context context) {
        this(context, null);
    }

    public PresetApplicationWomanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PresetApplicationWomanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as parent; the six buttons below each report to this view's
        // onClick.
        LayoutInflater.from(context).inflate(R.layout.preset_application_woman, this);

        ((PresetPartButton) findViewById(R.id.preset_button_carotid)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_thyroid)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_sat)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_breast)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_basilic)).setOnClickListener(this);
        ((PresetPartButton) findViewById(R.id.preset_button_joint)).setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // Kept here rather than passed to super, so the layout itself takes no clicks and only
        // button taps reach the listener.
        this.onClickListener = l;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            // The tapped button is passed on, so the receiver switches on its id; e.g.
            // preset_button_carotid becomes Carotid in PresetActivity.
            onClickListener.onClick(view);
        }
    }
}
