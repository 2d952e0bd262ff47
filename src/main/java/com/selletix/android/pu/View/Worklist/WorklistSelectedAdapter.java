/*
 * Lists worklists by nickname and marks the selected one through the row view's selected state.
 * setData stores the caller's list for the caller to refresh, and taps report the holder's layout
 * position to the listener, provided one was set before the row was bound.
 */
package com.selletix.android.pu.View.Worklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Worklist.WorklistItemModel;
import com.selletix.android.pu.R;

import java.util.List;

/**
 * Worklist select item adapter
 */
public class WorklistSelectedAdapter extends RecyclerView.Adapter<WorklistSelectedAdapter.WorklistViewHolder> {

    /**
     * Holds the caller's list as given; while it is null the adapter shows zero rows.
     */
    private List<WorklistItemModel> mData;
    private Context mContext;

    class WorklistViewHolder extends RecyclerView.ViewHolder {
        TextView textViewMwl;

        public WorklistViewHolder(View itemView) {
            super(itemView);

            textViewMwl = itemView.findViewById(R.id.tv_mwl);
        }
    }

    public WorklistSelectedAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WorklistItemModel> list) {
        mData = list;
    }

    @Override
    public WorklistSelectedAdapter.WorklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.worklist_select_item, parent, false);
        return new WorklistSelectedAdapter.WorklistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WorklistSelectedAdapter.WorklistViewHolder holder, int position) {
        WorklistItemModel item = mData.get(position);
        // Carries the model's selected flag onto the row view.
        holder.itemView.setSelected(item.selected);
        holder.textViewMwl.setText(item.nickName);
        // Rows bound before a listener is set get no click handler.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when tapped, so it reflects the row's current layout
                    // place.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
