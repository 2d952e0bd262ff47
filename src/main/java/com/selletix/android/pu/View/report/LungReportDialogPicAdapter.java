/*
 * Shows a grid of picture cells, one per LungReportPicItem, loading each image from its file path
 * with Glide and numbering the cells in reverse order. A cell's selected state mirrors its item's
 * isOpSelect flag. A click only hands the tapped item to the registered listener, so the listener
 * must change the flags and notify the adapter for the highlight to move. setData replaces the
 * list and redraws every cell.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;

public class LungReportDialogPicAdapter extends RecyclerView.Adapter<LungReportDialogPicAdapter.BodyViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context context;
    private int selectCount = 0;
    private int preIndex = -1;
    private List<LungReportPicItem> mData;

    /**
     * Keeps the caller's list reference, so flag changes the caller later makes on its items
     * appear on the next redraw.
     */
    public void setData(List<LungReportPicItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public LungReportDialogPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.home_body_pic_recycleview_item, viewGroup, false);
        return new BodyViewHolder(inflate);
    }

    private static final int SelectMax = 1;

    @Override
    public void onBindViewHolder(final BodyViewHolder viewHolder, final int i) {
        final String path = mData.get(i).path;
        // Labels count down from the list size: with 3 items, positions 0, 1 and 2 show 3, 2 and
        // 1.
        viewHolder.tv_num.setText(String.valueOf(mData.size() - i));
        Glide.with(context).load(new File(path)).into(viewHolder.iv_pic);

        boolean isSelect = mData.get(i).isOpSelect;
        viewHolder.itemView.setSelected(isSelect);
        // The click handler is attached only if a listener is already set at bind time; a listener
        // set later applies only to cells bound after that.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time. getItem
                    // returns null for NO_POSITION (-1) or any out-of-range value, so such a click
                    // is dropped.
                    int position = viewHolder.getAdapterPosition();
                    LungReportPicItem item = getItem(position);
                    if (item == null) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Bounds-checked lookup that returns null when no list is set, or when the index is negative
     * or past the end.
     */
    public LungReportPicItem getItem(int posistion) {
        if (mData != null && posistion >= 0 && mData.size() > posistion) {
            return mData.get(posistion);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(LungReportPicItem item);
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_num;

        public BodyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
