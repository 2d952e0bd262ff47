/*
 * Shows a list of FHPItem entries as RecyclerView rows, each with a name and an image that Glide
 * loads from the item's resource value. setDataList replaces the whole list and refreshes every
 * row. A click reports the row's layout position through an optional listener, and the caller maps
 * that position back to its own list.
 */
package com.selletix.android.pu.View.Home.labor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

class FHPItemAdapter extends RecyclerView.Adapter<FHPItemAdapter.ItemHolder> {

    /**
     * Used both to inflate each row and as the scope passed to Glide.with for image loading.
     */
    private Context mContext;
    /**
     * The adapter owns this list, and setDataList copies elements into it. Later changes to the
     * caller's list are not seen until setDataList is called again.
     */
    private ArrayList<FHPItem> dataList;

    public FHPItemAdapter(Context mContext) {
        this.mContext = mContext;
        dataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.measur_fhp_selct_recycleview_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        FHPItem info = dataList.get(position);
        holder.nameView.setText(info.getName());
        Glide.with(mContext).load(info.getRes()).into(holder.imgView);
        // The listener field is checked when the click happens, not at bind time, so a listener
        // set after binding still receives clicks.
        holder.itemView.setOnClickListener(view -> {
            if(mOnItemClickListener != null) {
                // The position is read at click time rather than taken from the bound position
                // argument, so it matches the row's current place in the layout.
                int id = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setDataList(List<FHPItem> list) {
        // The old contents are cleared before copying, so repeated calls never pile up duplicates.
        dataList.clear();
        dataList.addAll(list);
        // Every row is rebound, with no per-item change animations.
        this.notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * id is the clicked row's layout position, not a field of FHPItem.
         */
        void onItemClick(int id);
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        TextView nameView;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.fhp_img);
            nameView = itemView.findViewById(R.id.fhp_name);
        }
    }
}
