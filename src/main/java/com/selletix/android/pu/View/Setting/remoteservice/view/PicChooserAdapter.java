/*
 * Backs a RecyclerView of picked picture paths loaded with Glide, followed by one extra trailing
 * cell that shows the add_image drawable. Tapping that last cell asks the listener for more
 * pictures. Each picture cell has a delete button that removes its path. Positions below
 * mPicPathList.size() map directly onto paths, and the notify calls in addPicPath and delPicPath
 * keep the bound views in step with that mapping.
 */
package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

public class PicChooserAdapter extends RecyclerView.Adapter<PicChooserAdapter.PicHolder> {

    /**
     * getPicPathList hands out this same list, so edits made through it skip the notify calls.
     */
    private List<String> mPicPathList;
    private Context mContext;
    private PicAdapterListener mListener;

    public PicChooserAdapter(Context context) {
        mContext = context;
        mPicPathList = new ArrayList<>();
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.trouble_report_pic_item_view, parent, false);
        return new PicHolder(view);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // The last position is always the add cell, e.g. with 2 paths the count is 3 and position
        // 2 shows add_image with its delete button hidden.
        if (position == getItemCount() - 1) {
            holder.mDelImageView.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(R.drawable.add_image)
                    .into(holder.mPicImageView);
        } else {
            holder.mDelImageView.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mPicPathList.get(position))
                    .into(holder.mPicImageView);
        }

        // The position is stored as a tag and read back on click because deletions shift
        // positions; the range rebind in delPicPath refreshes the tags of later cells.
        holder.itemView.setTag(Integer.valueOf(position));

        holder.itemView.setOnClickListener(view -> {
            int tappedPosition = (int) view.getTag();
            // Taps on picture cells do nothing; only the add cell calls onAddPickClick.
            if (tappedPosition == getItemCount() - 1) {
                if (mListener != null) {
                    mListener.onAddPickClick();
                }
            }
        });
        holder.mDelImageView.setOnClickListener(view -> {
            delPicPath((int) holder.itemView.getTag());
        });
    }

    @Override
    public int getItemCount() {
        // The +1 is the add cell, so an empty list still shows one cell.
        return mPicPathList.size() + 1;
    }


    public List<String> getPicPathList() {
        return mPicPathList;
    }

    public void addPicPath(String content) {
        mPicPathList.add(content);
        // With 2 paths, adding a third rebinds position 2, which was the add cell and now shows
        // the picture, and inserts the add cell at position 3.
        notifyItemChanged(mPicPathList.size() - 1);
        notifyItemInserted(mPicPathList.size());
    }

    private void delPicPath(int delIndex) {
        mPicPathList.remove(delIndex);
        notifyItemRemoved(delIndex);
        // Rebinds from delIndex through the add cell so their tags drop by one, e.g. deleting
        // index 1 of 3 paths leaves a count of 3 and rebinds positions 1 and 2.
        notifyItemRangeChanged(delIndex, getItemCount() - delIndex);
    }

    public void setPicAdapterListener(PicAdapterListener listener) {
        mListener = listener;
    }

    public void setData(List<String> picPathList) {
        mPicPathList.clear();
        mPicPathList.addAll(picPathList);
        notifyDataSetChanged();
    }

    public void addPicPathList(List<String> picPathList) {
        mPicPathList.addAll(picPathList);
        notifyDataSetChanged();
    }

    public interface PicAdapterListener {
        void onAddPickClick();
    }

    class PicHolder extends RecyclerView.ViewHolder {
        ImageView mPicImageView, mDelImageView;

        public PicHolder(View itemView) {
            super(itemView);
            mPicImageView = itemView.findViewById(R.id.trouble_pic_view);
            mDelImageView = itemView.findViewById(R.id.del_pic_view);
        }
    }
}
