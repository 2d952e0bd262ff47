/*
 * Shows a list of drawable resource ids as a numbered picture list and passes item clicks on with
 * the clicked position.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class BodyPicAdapter extends RecyclerView.Adapter<BodyPicAdapter.BodyViewHolder> {
    private List<Integer> mData;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Keeps a reference to the caller's list and redraws every row.
     */
    public void setData(List<Integer> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public BodyPicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.home_body_pic_recycleview_item, parent, false);//准备一个要填充的layout
        return new BodyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final BodyViewHolder viewHolder, final int position) {

        // Each entry is used directly as a drawable resource id.
        int data = mData.get(position);

        // Numbers start at 1: position 0 shows "1".
        viewHolder.tv_num.setText((position + 1) + "");
        viewHolder.iv_pic.setImageResource(data);


        // The click listener is attached at bind time, so rows bound before setOnItemClickListener
        // have none until they are bound again.
        if (mOnItemClickListener != null) {//为ItemView设置监听器
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position is read at click time rather than taken at bind time, so it
                    // follows later moves of the row.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    static public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_num;

        public BodyViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
