/*
 * Builds the guide bubble for moving the distance. getView inflates the image-above layout, sets
 * the distance hint, passes the text view to GuideView.changeTextForPhone, and has Glide load the
 * all-direction slide drawable. The placement differs from its neighbours only in the horizontal
 * offset.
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

public class DistanceMoveComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view= (LinearLayout) inflater.inflate(R.layout.guide_img_above_layout,null);
        TextView tv_intro= view.findViewById(R.id.introduce_tv);
        tv_intro.setText(R.string.guide_move_distance);
        GuideView.changeTextForPhone(inflater.getContext(),tv_intro);
        ImageView img= view.findViewById(R.id.introduce_img);
        Glide.with(view)
                .load(R.drawable.guide_slide_all)
                .into(img);
        return view;
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        // An X offset of 10 shifts this bubble sideways, where the neighbouring hint components
        // use 0.
        return 10;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

}
