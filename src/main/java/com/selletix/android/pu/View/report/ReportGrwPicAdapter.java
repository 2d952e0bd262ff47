/*
 * Displays a list of image file paths, one image per cell, with no click handling. The cell layout
 * is chosen by device type, a tablet layout or a phone layout. Every bind reloads the image from
 * its file through Glide, with both the memory cache and the disk cache bypassed.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;

public class ReportGrwPicAdapter extends RecyclerView.Adapter<ReportGrwPicAdapter.MyViewHolder> {

    private Context context;
    private List<String> mData;

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ReportGrwPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int resId;
        // The device check runs for each created holder, and MyViewHolder binds iv_pic from either
        // layout, so both layouts must contain a view with that id.
        boolean isTable = BaseApplication.getInstance().isTablet();
        if (isTable) {
            resId = R.layout.report_pic_recycleview_item;
        } else {
            resId = R.layout.report_pic_recycleview_item_phone;
        }

        View inflate = LayoutInflater.from(context).inflate(resId, viewGroup, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int i) {
        // Files may be rewritten under the same path, so skip all caching
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);

        // Bypassing the caches means a full decode from the file each time a cell is bound, for
        // example every time it scrolls back into view.
        Glide.with(context).load(new File(mData.get(i))).apply(options).into(viewHolder.iv_pic);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
