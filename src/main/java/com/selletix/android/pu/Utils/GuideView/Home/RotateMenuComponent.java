/*
 * Builds the guide for the rotate menu: the hint text plus a left-aligned rotate-menu image whose
 * size and top margin are set through GuideView.dp2px. GuideView is asked to place it above the
 * target (ANCHOR_TOP), aligned to the target's start, with a y offset of 190.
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
 * DESC：显示RotateMenu按钮的引导
 */

public class RotateMenuComponent implements Component {

    @Override
    public View getView(LayoutInflater inflater) {

        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.guide_img_below_layout, null);
        TextView textView = ll.findViewById(R.id.introduce_tv);
        textView.setText(R.string.guide_rotate_menu);
        GuideView.changeTextForPhone(inflater.getContext(), textView);
        ImageView imageView = ll.findViewById(R.id.introduce_img);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.gravity = Gravity.LEFT;
        // Width and height both pass 150 through dp2px, so the image box is square whatever the
        // drawable's own proportions.
        imageParams.width = GuideView.dp2px(inflater.getContext(), 150);
        imageParams.height = GuideView.dp2px(inflater.getContext(), 150);
        // The top margin of dp2px(40) adds space above the image inside the LinearLayout, making
        // the returned view taller by that amount.
        imageParams.topMargin = GuideView.dp2px(inflater.getContext(), 40);
        Glide.with(ll).load(R.drawable.guide_rotate_menu).into(imageView);
        return ll;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_TOP; //显示在参照物上方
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
        // The value 190 is passed to GuideView unchanged and applied against the ANCHOR_TOP
        // placement. It is much larger than the 10 used by the two button guides.
        return 190;
    }
}
