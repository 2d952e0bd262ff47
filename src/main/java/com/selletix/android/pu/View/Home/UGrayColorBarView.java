/*
 * Renders vertical colour-scale bars from byte colour maps, each drawn into its own ImageView of
 * the inflated layout. sethGrayColorBar is the single entry point: for every bar it sets
 * visibility from a show flag and, when shown, turns the matching byte array into a bitmap. Every
 * map stores 4 bytes per entry, of which only the first three are read as red, green and blue, and
 * becomes a 32-pixel-wide bitmap with one pixel row per entry. The builders differ only in row
 * order: bottom-up, or a split centre-out order for the colour and DPD bars.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.HGrayColorBar;
import com.selletix.android.pu.R;

import java.util.Locale;

/**
 * Composite view whose child views come from R.layout.home_gray_color_bar and are looked up once
 * in the constructor.
 */
public class UGrayColorBarView extends RelativeLayout {
    private Context mContext;
    /**
     * Number of filled pixel columns per row; the builders fill columns 0 to bar_width-1 of each
     * row.
     */
    private static final int bar_width  = 32;
    /**
     * Bitmap width and row pitch in pixels; any columns past bar_width would stay at 0, which is
     * fully transparent.
     */
    private static final int stride     = 32;

    private ImageView imageViewGrayBar;
    private RelativeLayout relativeLayout_PW_M_GrayBar;
    private ImageView imageViewPWGrayBar;
    private ImageView imageViewMGrayBar;
    private ImageView imageViewCWDGrayBar;
    private ImageView imageViewColorBar;
    private TextView textViewColorTop;
    private TextView textViewColorBottom;
    private ImageView imageViewCpaBar;
    private ImageView imageViewDpdBar;
    private ImageView imageViewSNeedleBar;
    
    /**
     * Each bar gets a visibility from its own flag, and its bitmap is rebuilt only when it is
     * shown, so a hidden bar keeps its last image. A null array leaves the current bitmap in
     * place.
     */
    public void sethGrayColorBar(HGrayColorBar grayColorBar) {
        imageViewColorBar.setVisibility(grayColorBar.showColorBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showColorBar) {
            setColorBar(grayColorBar.colorData);
            // The top and bottom labels follow the colour bar, and their text is refreshed only
            // when they are shown.
            showColorTopBottomValue(grayColorBar.showColorTopBottom);
            if (grayColorBar.showColorTopBottom) {
                setColorTopBottom(grayColorBar.color_top, grayColorBar.color_bottom);
            }
        } else {
            showColorTopBottomValue(false);
        }

        imageViewGrayBar.setVisibility(grayColorBar.showGrayBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showGrayBar) {
            setGrayBar(grayColorBar.grayData);
        }
        // The shared container is GONE only when none of its three bars is shown, so its space
        // collapses. Its children use INVISIBLE and keep their slots.
        relativeLayout_PW_M_GrayBar.setVisibility(grayColorBar.showPWGrayBar || grayColorBar.showMGrayBar || grayColorBar.showCWDGrayBar ? View.VISIBLE : View.GONE);
        imageViewPWGrayBar.setVisibility(grayColorBar.showPWGrayBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showPWGrayBar) {
            setPWGrayBar(grayColorBar.pw_grayData);
        }

        imageViewMGrayBar.setVisibility(grayColorBar.showMGrayBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showMGrayBar) {
            setMGrayBar(grayColorBar.m_grayData);
        }

        imageViewCWDGrayBar.setVisibility(grayColorBar.showCWDGrayBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showCWDGrayBar) {
            setCWDGrayBar(grayColorBar.cwd_grayData);
        }

        imageViewCpaBar.setVisibility(grayColorBar.showCpaBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showCpaBar) {
            setCpaBar(grayColorBar.cpaData);
        }

        imageViewDpdBar.setVisibility(grayColorBar.showDpdColorBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showDpdColorBar) {
            setDpdBar(grayColorBar.dpdColorData);
        }

        imageViewSNeedleBar.setVisibility(grayColorBar.showSNeedleColorBar ? View.VISIBLE : View.INVISIBLE);
        if (grayColorBar.showSNeedleColorBar) {
            setSNeedleBar(grayColorBar.sneedleColorData);
        }
    }
    
    /**
     * The pivot comes from the dimension resources rather than the measured size, so the
     * 180-degree turn flips the bar about the centre of its declared size.
     */
    public void setColorBarInvert(boolean bColorBarInvert) {
        float w = mContext.getResources().getDimension(R.dimen.ultrasonic_gray_color_bar_width);
        float h = mContext.getResources().getDimension(R.dimen.ultrasonic_gray_color_bar_height);
        imageViewColorBar.setPivotX(w / 2.0f);
        imageViewColorBar.setPivotY(h / 2.0f);
        if (bColorBarInvert) {
            imageViewColorBar.setRotation(180);
        } else {
            imageViewColorBar.setRotation(0);
        }
    }

    public UGrayColorBarView(Context context) {
        this(context, null);
    }

    public UGrayColorBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view as its root, so the findViewById lookups below work
     * only after the inflate call.
     */
    public UGrayColorBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_gray_color_bar, this);
        
        mContext = context;
        
        imageViewGrayBar = findViewById(R.id.ultrasonic_gray_bar);
        relativeLayout_PW_M_GrayBar = findViewById(R.id.rl_pw_m_gray_bar);
        imageViewMGrayBar = findViewById(R.id.ultrasonic_m_gray_bar);
        imageViewPWGrayBar = findViewById(R.id.ultrasonic_pw_gray_bar);
        imageViewColorBar = findViewById(R.id.ultrasonic_color_bar);
        textViewColorTop = findViewById(R.id.ultrasonic_color_top);
        textViewColorBottom = findViewById(R.id.ultrasonic_color_bottom);
        imageViewCpaBar = findViewById(R.id.ultrasonic_cpa_bar);
        imageViewDpdBar = findViewById(R.id.ultrasonic_dpd_bar);
        imageViewCWDGrayBar = findViewById(R.id.ultrasonic_cwd_gray_bar);
        imageViewSNeedleBar = findViewById(R.id.ultrasonic_sneedle_bar);

        // The colour bar and its labels start hidden until sethGrayColorBar shows them.
        showColorBar(false);
        showColorTopBottomValue(false);
    }
    
    private void setGrayBar(byte[] colorMap) {
        if (colorMap != null) {
            imageViewGrayBar.setImageBitmap(bitmapFromColorMap(colorMap));
        }
    }

    private void setPWGrayBar(byte[] colorMap) {
        if (colorMap != null) {
            imageViewPWGrayBar.setImageBitmap(bitmapFromColorMap(colorMap));
        }
    }

    private void setCWDGrayBar(byte[] colorMap) {
        if (colorMap != null) {
            imageViewCWDGrayBar.setImageBitmap(bitmapFromColorMap(colorMap));
        }
    }

    private void setMGrayBar(byte[] colorMap) {
        if (colorMap != null) {
            imageViewMGrayBar.setImageBitmap(bitmapFromColorMap(colorMap));
        }
    }

    private void setColorBar(byte[] colorMap) {
        if (colorMap != null) {
            imageViewColorBar.setImageBitmap(bitmapFromColorMapColor(colorMap));
        }
    }

    private void setCpaBar(byte[ ] colorMap) {
        if (colorMap != null) {
            imageViewCpaBar.setImageBitmap(bitmapFromColorMapCPA(colorMap));
        }
    }

    private void setDpdBar(byte[ ] colorMap) {
        if (colorMap != null) {
            imageViewDpdBar.setImageBitmap(bitmapFromColorMapDPD(colorMap));
        }
    }

    /**
     * Shares the CPA builder, so this bar is also laid out bottom-up with entry 0 at the bottom.
     */
    private void setSNeedleBar(byte[ ] colorMap) {
        if (colorMap != null) {
            imageViewSNeedleBar.setImageBitmap(bitmapFromColorMapCPA(colorMap));
        }
    }

    private void showColorBar(boolean bVisible) {
        if (bVisible) {
            imageViewColorBar.setVisibility(View.VISIBLE);
        } else {
            imageViewColorBar.setVisibility(View.INVISIBLE);
        }
    }

    private void showColorTopBottomValue(boolean bVisible) {
        if (bVisible) {
            textViewColorTop.setVisibility(VISIBLE);
            textViewColorBottom.setVisibility(VISIBLE);
        } else {
            textViewColorTop.setVisibility(INVISIBLE);
            textViewColorBottom.setVisibility(INVISIBLE);
        }
    }
    
    /**
     * Locale.ENGLISH forces a dot as the decimal separator whatever the device locale, for example
     * 12.34f shows as "12.3".
     */
    private void setColorTopBottom(float top, float bottom) {
        textViewColorTop.setText(String.format(Locale.ENGLISH, "%.1f", top));
        textViewColorBottom.setText(String.format(Locale.ENGLISH, "%.1f", bottom));
    }

    /**
     * Entry i takes bytes 4i to 4i+2 as RGB with alpha forced to 0xFF and goes into row h-1-i, so
     * entry 0 is the bottom row. A map shorter than 4 bytes gives zero rows, which
     * Bitmap.createBitmap rejects with an exception.
     */
    private Bitmap bitmapFromColorMap(byte[] colorMap) {
        int h = colorMap.length / 4;
        int[] colors = new int[h * stride];
        int pos;
        
        for (int i = 0; i < h; i++) {
            pos = i * 4;
            int color =  0xFF000000 |(colorMap[pos] & 0xFF) << 16 | (colorMap[pos +1] & 0xFF) << 8 | (colorMap[pos + 2] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[(h - 1 - i) * stride + j] = color;
            }
        }
        return Bitmap.createBitmap(colors, 0, stride, stride, h, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * Rows are built centre-out. The top half lists the first half of the entries in reverse, and
     * the bottom half lists the second half in order. For 16 bytes (four entries, h_2 = 2), pos
     * starts at 7, so row 0 reads bytes 4 to 6 (entry 1) and row 1 reads bytes 0 to 2 (entry 0).
     * Then pos = 8, so row 2 gets entry 2 and row 3 gets entry 3.
     */
    private Bitmap bitmapFromColorMapColor(byte[] colorMap) {
        int length = colorMap.length;
        int h = colorMap.length / 4;
        int h_2 = h / 2;
        int[] colors = new int[h * stride];
        int pos;;
        
        // pos points at the last byte of the first half, so pos-3 to pos-1 are the RGB bytes of
        // the entry just before the midpoint.
        pos = (length / 2) - 1;
        for (int i = 0; i < h_2; i++) {
            int color =  0xFF000000 |(colorMap[pos - 3] & 0xFF) << 16 | (colorMap[pos - 2] & 0xFF) << 8 | (colorMap[pos - 1] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[i * stride + j] = color;
            }
            pos -= 4;
        }

        pos = length / 2;
        for (int i = h_2; i < h; i++) {
            int color =  0xFF000000 |(colorMap[pos] & 0xFF) << 16 | (colorMap[pos + 1] & 0xFF) << 8 | (colorMap[pos + 2] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[i * stride + j] = color;
            }
            pos += 4;
        }

        return Bitmap.createBitmap(colors, 0, stride, stride, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds rows the same way as bitmapFromColorMap: entry i lands in row h-1-i.
     */
    private Bitmap bitmapFromColorMapCPA(byte[] colorMap) {
        int h = colorMap.length / 4;
        int[] colors = new int[h * stride];
        int pos;

        for (int i = 0; i < h; i++) {
            pos = i * 4;
            int color =  0xFF000000 |(colorMap[pos] & 0xFF) << 16 | (colorMap[pos + 1] & 0xFF) << 8 | (colorMap[pos + 2] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[(h - 1 - i) * stride + j] = color;
            }
        }
        return Bitmap.createBitmap(colors, 0, stride, stride, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each half of the entries is written in reverse. For 16 bytes the rows from top to bottom
     * hold entries 1, 0, 3, 2.
     */
    private Bitmap bitmapFromColorMapDPD(byte[] colorMap) {
        int h = colorMap.length / 4;
        int[] colors = new int[h * stride];
        int pos;
        int h_2 = h / 2;

        pos = (colorMap.length / 2) - 1;
        for (int i = 0; i < h_2; i++) {
            int color =  0xFF000000 |(colorMap[pos - 3] & 0xFF) << 16 | (colorMap[pos - 2] & 0xFF) << 8 | (colorMap[pos - 1] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[i * stride + j] = color;
            }
            pos -= 4;
        }

        // pos points at the last byte of the array, so the first row of the bottom half takes the
        // final entry.
        pos = colorMap.length - 1;
        for (int i = h_2; i < h; i++) {
            int color =  0xFF000000 |(colorMap[pos - 3] & 0xFF) << 16 | (colorMap[pos - 2] & 0xFF) << 8 | (colorMap[pos - 1] & 0xFF);
            for (int j = 0; j < bar_width; j++) {
                colors[i * stride + j] = color;
            }
            pos -= 4;
        }

        return Bitmap.createBitmap(colors, 0, stride, stride, h, Bitmap.Config.ARGB_8888);
    }

}
