/*
 * Builds the guide bubble pointing at the end-check button. Unlike the image-above components, it
 * inflates the image-below layout, sets the end-check hint, passes the text view to
 * GuideView.changeTextForPhone, pins the image to the right, and loads the up-right arrow through
 * Glide. Anchor 4, fit position 48 and Y offset 10 are the values the guide library reads.
 */
package com.selletix.android.pu.Utils.GuideView.Home;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.library.Component;
import com.selletix.android.pu.Utils.GuideView.library.GuideView;

public class EndCheckBtnComponent implements Component{
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view= (LinearLayout) inflater.inflate(R.layout.guide_img_below_layout,null);
        TextView tv_intro= view.findViewById(R.id.introduce_tv);
        tv_intro.setText(R.string.guide_end_check_btn);
        GuideView.changeTextForPhone(inflater.getContext(),tv_intro);
        // The cast below needs the image's parent to be a LinearLayout. Setting gravity RIGHT on
        // it lines the up-right arrow up with the right side of the bubble.
        ImageView img= view.findViewById(R.id.introduce_img);
        ((LinearLayout.LayoutParams)img.getLayoutParams()).gravity= Gravity.RIGHT;
        Glide.with(view)
                .load(R.drawable.guide_arrow_upright)
                .into(img);
        return view;
    }

    @Override
    public int getAnchor() {
        // Anchor 4 differs from the 5 used by the hint components.
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
