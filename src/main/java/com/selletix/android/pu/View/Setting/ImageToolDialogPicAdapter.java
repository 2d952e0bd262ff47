/*
 * Binds a list of ImageToolPicItem to a RecyclerView. Each row draws the item's image file with
 * Glide next to a number that counts down from the list size. A path equal to "Add_Pic" marks a
 * placeholder that draws a fixed add drawable instead of a file. setData replaces the whole list
 * and redraws every row. A click on an image hands the item at the holder's current position to
 * the registered listener, which decides the selection.
 */
package com.selletix.android.pu.View.Setting;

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

import java.io.File;
import java.util.List;

public class ImageToolDialogPicAdapter extends RecyclerView.Adapter<ImageToolDialogPicAdapter.MyViewHolder> {
    private List<ImageToolPicItem> mData;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public void setData(List<ImageToolPicItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public ImageToolDialogPicAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ImageToolDialogPicAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_body_pic_recycleview_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageToolDialogPicAdapter.MyViewHolder holder, int position) {
        // Numbers run in reverse. With 4 items, position 0 shows "4" and position 3 shows "1".
        holder.tv_num.setText((mData.size() - position) +"");
        if("Add_Pic".equals(mData.get(position).path)){
            Glide.with(context).load(R.drawable.add_image).into(holder.iv_pic);
        }else {
            Glide.with(context).load(new File(mData.get(position).path)).into(holder.iv_pic);
            // The highlight comes from isOpSelect, the pending state, and is set only for file
            // items.
            holder.itemView.setSelected(mData.get(position).isOpSelect);
        }

        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows the item if the list shifted after binding.
                    int adapterPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(mData.get(adapterPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, counts as empty.
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * item的点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(ImageToolPicItem item);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_num;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_num = itemView.findViewById(R.id.tv_num);
        }

    }

}
