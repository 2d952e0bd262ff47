/*
 * Shows the archive sorting options as a list, one row per option with a direction icon, a label
 * and a tick for the chosen one. The caller's list is kept by reference through setData, and row
 * taps go to the registered listener with the row's layout position; what a tap changes is left to
 * that listener.
 */
package com.selletix.android.pu.View.Archive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Archive.ArchiveSortingItemModel;
import com.selletix.android.pu.R;

import java.util.List;

public class ArchiveSortingItemsAdapter extends RecyclerView.Adapter<ArchiveSortingItemsAdapter.SortingItemViewHolder>{

    private Context mContext;
    /**
     * Null until setData is called, so getItemCount returns 0 until then; the list is shared with
     * the caller, not copied.
     */
    private List<ArchiveSortingItemModel> mData;
    private OnItemClickListener mOnItemClickListener;


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ArchiveSortingItemsAdapter(Context context){
        mContext = context;
    }
    public void setData(List<ArchiveSortingItemModel> models){
        mData = models;
    }

    class SortingItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSortingType;
        ImageView imageViewSorting;
        ImageView imageViewSelected;
        RelativeLayout relativeLayoutLine;

        public SortingItemViewHolder(View itemView) {
            super(itemView);
            textViewSortingType = itemView.findViewById(R.id.tv_sorting);
            imageViewSorting = itemView.findViewById(R.id.icon_sortting);
            imageViewSelected = itemView.findViewById(R.id.icon_selected);
            relativeLayoutLine = (RelativeLayout)itemView.findViewById(R.id.rl_line) ;
        }
    }

    @Override
    public SortingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.archive_sorting_item,parent,false);
        SortingItemViewHolder viewHolder = new SortingItemViewHolder(view);
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(final SortingItemViewHolder viewHolder, int i) {
        ArchiveSortingItemModel model = mData.get(i);
        // ascending picks the A-to-Z icon, otherwise the Z-to-A one.
        if(model.ascending){
            viewHolder.imageViewSorting.setImageResource(R.drawable.ic_atoz);
        }else{
            viewHolder.imageViewSorting.setImageResource(R.drawable.ic_ztoa);
        }

        // 1: patient id, 2: MRN, 3: full name
        switch (model.sorting_by){
            case 1:
                viewHolder.textViewSortingType.setText(R.string.patient_id);
                break;
            case 2:
                viewHolder.textViewSortingType.setText(R.string.patient_mrn);
                break;
            case 3:
                viewHolder.textViewSortingType.setText(R.string.full_name);
                break;
            // An unknown sorting_by sets no text, so a recycled row keeps the label of the entry
            // it showed before.
            default:
                break;
        }

        // INVISIBLE rather than GONE keeps the tick's space in the layout whether or not the row
        // is selected.
        viewHolder.imageViewSelected.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);

        // The divider is hidden only on the last row: with three options, rows 0 and 1 show it and
        // row 2 does not. Because this depends on the list size, rows must be rebound after items
        // are added or removed for the divider to follow.
        if(i == mData.size()-1){
            viewHolder.relativeLayoutLine.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.relativeLayoutLine.setVisibility(View.VISIBLE);
        }

        if(mOnItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read when the tap happens, not captured at bind, so the reported
                    // index follows the row if the list shifted after binding.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView,pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        if(mData != null)return mData.size();
        return 0;
    }
}
