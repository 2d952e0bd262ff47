/*
 * Produces a blank guide step. It inflates the image-above layout and hides both its text and its
 * image. The result keeps the layout's footprint but shows nothing, at the usual anchor 5 and fit
 * position 32 with no offsets.
 */
package com.selletix.android.pu.Utils.GuideView.Home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.library.Component;
import com.selletix.android.pu.Utils.GuideView.library.GuideView;

public class EndGuideComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout view= (LinearLayout) inflater.inflate(R.layout.guide_img_above_layout,null);
        TextView tv_intro= view.findViewById(R.id.introduce_tv);
        // INVISIBLE rather than GONE keeps the text view in the layout, so the blank bubble still
        // takes up its space.
        tv_intro.setVisibility(View.INVISIBLE);
        // No hint string is set here, so changeTextForPhone gets whatever text the layout defines.
        GuideView.changeTextForPhone(inflater.getContext(),tv_intro);
        ImageView img= view.findViewById(R.id.introduce_img);
        // No Glide load is made, so the hidden image shows nothing.
        img.setVisibility(View.INVISIBLE);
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
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
