/*
 * Builds the guide bubble for the freeze button. It inflates the image-below layout, sets the
 * freeze hint, passes the text view to GuideView.changeTextForPhone, pins the image to the left,
 * and loads the click drawable with Glide. Its placement values differ from every other component
 * here.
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

public class FreezeBtnComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view= (LinearLayout) inflater.inflate(R.layout.guide_img_below_layout,null);
        TextView tv_intro= view.findViewById(R.id.introduce_tv);
        tv_intro.setText(R.string.guide_click_freeze);
        GuideView.changeTextForPhone(inflater.getContext(),tv_intro);
        // The cast below needs the image's parent to be a LinearLayout. Gravity LEFT puts the
        // click image on the left side of the bubble.
        ImageView img= view.findViewById(R.id.introduce_img);
        ((LinearLayout.LayoutParams)img.getLayoutParams()).gravity= Gravity.LEFT;
        Glide.with(view)
                .load(R.drawable.guide_click)
                .into(img);
        return view;
    }

    @Override
    public int getAnchor() {
        // Anchor 2 and fit position 16 are values that no sibling component uses.
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // A Y offset of 140 is far larger than the 0 or 10 the other components return.
        return 140;
    }
}
