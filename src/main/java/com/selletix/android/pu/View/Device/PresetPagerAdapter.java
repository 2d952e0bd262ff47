/*
 * Serves a fixed list of already-built views as ViewPager pages. Each page object is the view
 * itself: it is added to the container when the pager asks for a position and removed when the
 * pager drops it, so isViewFromObject can match by identity.
 */
package com.selletix.android.pu.View.Device;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PresetPagerAdapter extends PagerAdapter {

    /**
     * The list is held by reference, so getCount reports its current size on every call.
     */
    private ArrayList<View> viewArrayList;

    public PresetPagerAdapter(ArrayList<View> viewArrayList) {
        super();
        this.viewArrayList = viewArrayList;
    }

    @Override
    public int getCount() {
        return this.viewArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //添加view到容器
        View rootView = viewArrayList.get(position);
        container.addView(rootView);
        return rootView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes by position rather than by the passed object; both are the same view, because
        // instantiateItem returned the list entry itself.
        container.removeView(viewArrayList.get(position));
    }
}
