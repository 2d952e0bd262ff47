/*
 * Supplies the hint for the distance measurement button step. It uses the same layout and click
 * image as the measure-button hint, but with distance text and its own offsets.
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

public class MeasureDistanceComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the guide library attaches and sizes the view.
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.guide_img_below_layout, null);
        TextView measureIntroduceTV = layout.findViewById(R.id.introduce_tv);
        measureIntroduceTV.setText(R.string.guide_click_distance_measurement);
        GuideView.changeTextForPhone(inflater.getContext(), measureIntroduceTV);

        ImageView measureImg = layout.findViewById(R.id.introduce_img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) measureImg.getLayoutParams();
        // Changing the existing params object places the click image at the left of the vertical
        // layout when it is laid out.
        lp.gravity = Gravity.LEFT;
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
        // These offsets differ from MeasureBtnComponent's (-10, 130) for the smaller third-circle
        // button, while the anchor and fit values are the same.
        return -24;
    }

    @Override
    public int getYOffset() {
        return 118;
    }
}
