/*
 * Acts as a pure container that inflates the home_autoef_quality layout into itself, adding no
 * behavior, state or attributes, so all its content and styling come from that layout.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selletix.android.pu.R;

public class HQualityOfAutoEFView extends RelativeLayout {

    public HQualityOfAutoEFView(Context context) {
        this(context, null);
    }

    public HQualityOfAutoEFView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HQualityOfAutoEFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_autoef_quality, this);
    }
}
