/*
 * Supplies the hint for the step that confirms a distance measurement with a quick click. It uses
 * the image-above layout, with the fix-distance text adjusted for phones and the click image.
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

public class MeasureSureComponent implements Component {
    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    /**
     * Both offsets are zero, so the hint sits exactly where the anchor and fit values place it.
     */
    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.guide_img_above_layout, null);
        TextView measureIntroduceTV = layout.findViewById(R.id.introduce_tv);
        measureIntroduceTV.setText(R.string.guide_fix_distance);
        GuideView.changeTextForPhone(inflater.getContext(), measureIntroduceTV);

        ImageView measureImg = layout.findViewById(R.id.introduce_img);
        // No gravity change here, so the image keeps the alignment given by the image-above
        // layout.
        Glide.with(layout).load(R.drawable.guide_click).into(measureImg);
        return layout;
    }
}
