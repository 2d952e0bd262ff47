/*
 * Shows a list of named categories, one TextView per row from worklist_category_select_item, and
 * marks each row's view as selected according to the category's flag. The list is held by
 * reference from setData, and taps go to an optional listener with the row's current layout
 * position. The adapter itself never changes a category's selected flag.
 */
package com.selletix.android.pu.View.Worklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class WorklistCategorySelectedAdapter extends RecyclerView.Adapter<WorklistCategorySelectedAdapter.WorklistViewHolder> {
    private Context mContext;

    /**
     * The selected flag only drives the row view's selected state when the row is bound.
     */
    public static class Category {
        public String name;
        public boolean selected;
    }

    private List<Category> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public WorklistCategorySelectedAdapter(Context context) {
            mContext = context;
        }

    public void setData(List<Category> data) {
            mData = data;
    }

    @Override
    public WorklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.worklist_category_select_item, parent,false);
        WorklistViewHolder worklistViewHolder= new WorklistViewHolder(itemView);
        return worklistViewHolder;
    }

    @Override
    public void onBindViewHolder(final WorklistViewHolder viewHolder, int position) {
        Category category = mData.get(position);
        // Set on every bind so that recycled rows show the current category's state rather than a
        // previous one.
        viewHolder.itemView.setSelected(category.selected);

        viewHolder.textViewMwl.setText(category.name);

        // Rows bound before a listener is set get no click handler.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at tap time, so it matches the row's current
                    // place in the list.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }

        return 0;
    }

    class WorklistViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMwl;

        public WorklistViewHolder(View itemView) {
            super(itemView);

            textViewMwl = itemView.findViewById(R.id.tv_mwl);
        }
    }

}
