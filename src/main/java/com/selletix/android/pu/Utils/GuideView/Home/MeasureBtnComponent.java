/*
 * Supplies the hint shown beside the highlighted quick measure button: the text-over-image layout
 * with the click-measurement text, adjusted for phones, and an animated click image aligned to the
 * left. The four int getters give the placement values that the guide library reads for this hint.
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

public class MeasureBtnComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the guide library attaches the returned view itself.
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.guide_img_below_layout, null);
        TextView measureIntroduceTV = layout.findViewById(R.id.introduce_tv);
        measureIntroduceTV.setText(R.string.guide_click_measurement);
        GuideView.changeTextForPhone(inflater.getContext(), measureIntroduceTV);

        ImageView measureImg = layout.findViewById(R.id.introduce_img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) measureImg.getLayoutParams();
        // The gravity is set on the existing LayoutParams object, so it applies when the layout is
        // next measured, with no setLayoutParams call.
        lp.gravity = Gravity.LEFT;
        // Glide ties the image load to the layout view and shows the click drawable in the image
        // view.
        Glide.with(layout).load(R.drawable.guide_click).into(measureImg);
        return layout;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        return -10;
    }

    @Override
    public int getYOffset() {
        return 130;
    }
}
