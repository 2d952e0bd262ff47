/*
 * Fills the sorting popup's rows. Each row shows an ascending or descending icon, a label picked
 * by sorting_by, a check mark when the item is selected, and a divider that is hidden under the
 * last row. setData stores the caller's list for the caller to refresh with notifyDataSetChanged,
 * and taps report the holder's layout position to the listener.
 */
package com.selletix.android.pu.View.Worklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Worklist.WorklistResultSortingItemModel;
import com.selletix.android.pu.R;

import java.util.List;

/**
 * Sorting items adapter
 */
public class WorklistResultSortingItemsAdapter extends RecyclerView.Adapter<WorklistResultSortingItemsAdapter.SortingItemViewHolder> {

    /**
     * Holds the caller's list as given; while it is null the popup shows zero rows.
     */
    private List<WorklistResultSortingItemModel> mData;
    private Context mContext;

    class SortingItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSortingType;
        ImageView imageViewSorting, imageViewSelected;
        RelativeLayout relativeLayoutLine;

        public SortingItemViewHolder(View itemView) {
            super(itemView);

            textViewSortingType = itemView.findViewById(R.id.tv_sorting);
            imageViewSorting = itemView.findViewById(R.id.icon_sortting);
            imageViewSelected = itemView.findViewById(R.id.icon_selected);
            relativeLayoutLine = itemView.findViewById(R.id.rl_line);
        }
    }

    public WorklistResultSortingItemsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<WorklistResultSortingItemModel> list) {
        mData = list;
    }

    @Override
    public WorklistResultSortingItemsAdapter.SortingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.archive_sorting_item, parent, false);
        return new WorklistResultSortingItemsAdapter.SortingItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WorklistResultSortingItemsAdapter.SortingItemViewHolder holder, int position) {
        WorklistResultSortingItemModel item = mData.get(position);
        // An ascending item shows the A-to-Z icon, and any other item shows the Z-to-A icon.
        if (item.ascending) {
            holder.imageViewSorting.setImageResource(R.drawable.ic_atoz);
        } else {
            holder.imageViewSorting.setImageResource(R.drawable.ic_ztoa);
        }
        // Codes 1, 2 and 3 select the patient ID, MRN and full name labels; any other value sets
        // no text on the row.
        switch (item.sorting_by) {
            case 1:
                holder.textViewSortingType.setText(R.string.patient_id);
                break;
            case 2:
                holder.textViewSortingType.setText(R.string.patient_mrn);
                break;
            case 3:
                holder.textViewSortingType.setText(R.string.full_name);
                break;
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so labels stay aligned whether
        // or not a row is selected.
        holder.imageViewSelected.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

        // With three items, positions 0 and 1 show their divider and position 2 hides it.
        if (position == mData.size() - 1) {
            holder.relativeLayoutLine.setVisibility(View.INVISIBLE);
        } else {
            holder.relativeLayoutLine.setVisibility(View.VISIBLE);
        }

        // A click listener is attached only if one was set before this row was bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row's current place in
                    // the layout.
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

    /**
     * Set by the activity before the adapter is attached, so the first bind already sees it.
     */
    private WorklistResultSortingItemsAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(WorklistResultSortingItemsAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
