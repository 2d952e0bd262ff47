/*
 * Wraps the home_autoef_result layout in a LinearLayout so it can be placed as a single view.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selletix.android.pu.R;

public class HAutoEFResultView extends LinearLayout {

    public HAutoEFResultView(Context context) {
        this(context, null);
    }

    public HAutoEFResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HAutoEFResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's views as its children.
        LayoutInflater.from(context).inflate(R.layout.home_autoef_result, this);
    }
}
