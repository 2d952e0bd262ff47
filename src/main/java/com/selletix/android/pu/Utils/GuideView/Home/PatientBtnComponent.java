/*
 * Builds the guide bubble for the patient button: it sets the hint text and loads an up-right
 * arrow into a view inflated from guide_img_below_layout, then asks GuideView to place it below
 * the target, centred on it, with a y offset of 10.
 */
package com.selletix.android.pu.Utils.GuideView.Home;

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
 * DESC：显示PatientBtn按钮的引导
 */

public class PatientBtnComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        // The layout is inflated with no parent, so its root's XML layout params are not applied
        // here. The cast needs the layout root to be a LinearLayout, or a ClassCastException is
        // thrown.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_img_below_layout, null);
        TextView textView = ll.findViewById(R.id.introduce_tv);
        textView.setText(R.string.guide_patient_btn);
        GuideView.changeTextForPhone(inflater.getContext(), textView);
        ImageView imageView = ll.findViewById(R.id.introduce_img);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Glide loads the drawable asynchronously, so the arrow can appear a moment after this
        // view is returned.
        Glide.with(ll).load(R.drawable.guide_arrow_upright).into(imageView);
        return ll;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM; //显示在参照物下方
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER; //相对参照物居中对齐
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // The y offset is passed to GuideView with ANCHOR_BOTTOM (4), and the x offset of 0 leaves
        // the FIT_CENTER alignment unshifted.
        return 10;
    }
}
