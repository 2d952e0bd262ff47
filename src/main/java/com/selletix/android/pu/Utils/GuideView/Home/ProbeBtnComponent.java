/*
 * Builds the guide bubble for the probe button: it sets the hint text, pushes the arrow image to
 * the left of the inflated LinearLayout and loads an up-left arrow into it, then asks GuideView to
 * place the bubble below the target, aligned to its start, with a y offset of 10.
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

/**
 * DESC：显示ProbeBtn按钮的引导
 */

public class ProbeBtnComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_img_below_layout, null);
        TextView textView = ll.findViewById(R.id.introduce_tv);
        textView.setText(R.string.guide_probe_btn);
        GuideView.changeTextForPhone(inflater.getContext(), textView);
        ImageView imageView = ll.findViewById(R.id.introduce_img);
        // This cast holds only while introduce_img is a direct child of a LinearLayout in
        // guide_img_below_layout.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Editing the params object in place takes effect because the view has not been laid out
        // yet. Left gravity keeps the arrow at the start side, in line with FIT_START.
        imageParams.gravity = Gravity.LEFT;
        Glide.with(ll).load(R.drawable.guide_arrow_upleft).into(imageView);
        return ll;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM; //显示在参照物下方
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_START; //显示在参照物左边
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // This is the same y offset of 10 as the patient-button guide, so both bubbles are given
        // the same gap setting below their targets.
        return 10;
    }
}
