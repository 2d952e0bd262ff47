/*
 * Shows a grid of ReportPicItem images, loaded from their file paths and numbered in reverse
 * order. A tap toggles the item's isOpSelect flag. The adapter itself flips the flag and the
 * cell's highlight, then tells the listener which position was tapped and redraws the whole list.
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

public class ReportDialogImageAdapter extends RecyclerView.Adapter<ReportDialogImageAdapter.BodyViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context context;
    private List<ReportPicItem> mData;

    public void setData(List<ReportPicItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ReportDialogImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.home_body_pic_recycleview_item, viewGroup, false);
        return new BodyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder viewHolder, int i) {
        String path = mData.get(i).path;
        // Numbers count down: with 4 items, the first cell shows 4 and the last shows 1.
        viewHolder.tv_num.setText(String.valueOf(mData.size() - i));
        Glide.with(context).load(new File(path)).into(viewHolder.iv_pic);

        // The highlight is reset from isOpSelect on every bind, so a recycled cell takes the state
        // of its new item.
        viewHolder.itemView.setSelected(mData.get(i).isOpSelect);
        // If no listener is set at bind time, no click handler is attached and taps on that cell
        // do nothing.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    // Toggles from the view's current highlight instead of the stored flag. The
                    // two agree because each bind copies the flag onto the view.
                    boolean isSelect = viewHolder.itemView.isSelected();
                    // Example: a cell showing selected sets its item's isOpSelect to false and
                    // turns its highlight off before the listener is told.
                    mData.get(position).isOpSelect = !isSelect;
                    viewHolder.itemView.setSelected(!isSelect);
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                    // Redraws every cell after the listener returns, so flag changes the listener
                    // makes to other items also appear.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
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
