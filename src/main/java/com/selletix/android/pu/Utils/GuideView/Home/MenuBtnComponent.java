/*
 * Supplies the first tutorial hint, pointing at the side menu button. It uses the image-below
 * layout with the menu text, adjusted for phones, and an up-left arrow aligned to the left.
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

public class MenuBtnComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the guide library attaches it next to the highlighted
        // button.
        LinearLayout layout = (LinearLayout) inflater
                .inflate(R.layout.guide_img_below_layout, null);
        TextView menuIntroduceTV = layout.findViewById(R.id.introduce_tv);
        menuIntroduceTV.setText(R.string.guide_menu_btn);
        GuideView.changeTextForPhone(inflater.getContext(), menuIntroduceTV);

        ImageView measureImg = layout.findViewById(R.id.introduce_img);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) measureImg.getLayoutParams();
        // Setting the gravity on the existing params keeps the arrow at the left edge, under the
        // menu button it points at.
        lp.gravity = Gravity.LEFT;
        Glide.with(layout).load(R.drawable.guide_arrow_upleft).into(measureImg);
        return layout;
    }

    @Override
    public int getAnchor() {
        return 4;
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
        // The only nonzero offset, a small vertical shift away from the highlighted button.
        return 10;
    }
}
