/*
 * Shows report pictures from file paths in a cell layout chosen for tablet or phone. One special
 * entry shows a built-in add-image icon instead of a file. A tap on a picture passes the image
 * view and position to the listener, and the caller tells an add tap from a picture tap by
 * checking the entry at that position.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;

public class ReportPicAdapter extends RecyclerView.Adapter<ReportPicAdapter.MyViewHolder> {

    private Context context;
    private List<String> mData;

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ReportPicAdapter(Context context) {
        this.context = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        int resId;
        // The tablet check runs for each created holder; MyViewHolder binds iv_pic from either
        // layout, so both layouts must provide it.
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
    public void onBindViewHolder(final MyViewHolder viewHolder, final int i) {
        // "Add_Pic" marks the placeholder entry that shows the add-image icon
        if ("Add_Pic".equals(mData.get(i))) {
            Glide.with(context).load(R.drawable.add_image).into(viewHolder.iv_pic);
        } else {
            // Any other entry is treated as a file path and loaded through Glide, with default
            // caching.
            Glide.with(context).load(new File(mData.get(i))).into(viewHolder.iv_pic);
        }

        // The listener is checked when the click happens, so a listener set after binding still
        // receives taps. The position passed is i as captured at bind time; the list is not read
        // in the handler.
        viewHolder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(viewHolder.iv_pic, i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        /**
         * position indexes the list given to setData, including the add-image entry.
         */
        void onItemClick(View view, int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
