/*
 * Builds the same gain-adjustment bubble as ChangeGNComponent: the image-above layout, the gain
 * hint passed through GuideView.changeTextForPhone, and the left-right slide drawable loaded by
 * Glide. Only the fit position differs, so the library places the identical view differently.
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

public class ChangeGNLandComponent implements Component{
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view= (LinearLayout) inflater.inflate(R.layout.guide_img_above_layout,null);
        TextView tv_intro= view.findViewById(R.id.introduce_tv);
        tv_intro.setText(R.string.guide_gain_adjust);
        GuideView.changeTextForPhone(inflater.getContext(),tv_intro);
        ImageView img= view.findViewById(R.id.introduce_img);
        Glide.with(view)
                .load(R.drawable.guide_slide_left_right)
                .into(img);
        return view;
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        // The value 48 replaces the 32 used by ChangeGNComponent. Anchor and offsets stay the
        // same.
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
