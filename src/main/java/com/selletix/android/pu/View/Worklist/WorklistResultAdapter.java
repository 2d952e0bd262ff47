/*
 * Binds worklist result rows, one line of text per row, showing labeled MRN, ID, date and name
 * separated by wide spacing; in vet mode the MRN is left out. Each row also reflects the model's
 * selected flag and switches between a checking and a checked background. The list comes from
 * setData and is displayed as given, and taps and long presses report the holder's current layout
 * position to the listener set before binding.
 */
package com.selletix.android.pu.View.Worklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Worklist.WorklistResultItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * worklist recycleview adapter
 */
public class WorklistResultAdapter extends RecyclerView.Adapter<WorklistResultAdapter.WorklistResultHolder> {

    /**
     * Keeps the caller's list reference. The caller must call notifyDataSetChanged after setData,
     * as the activity's observer does; while this is null the adapter shows zero rows.
     */
    private List<WorklistResultItemModel> mData;
    private Context mContext;
    /**
     * Formats each row's date as a four-digit year, month and day joined by dashes.
     */
    private SimpleDateFormat dfPatientDate;

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    class WorklistResultHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View checingView;

        public WorklistResultHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textview);
            checingView = itemView.findViewById(R.id.view_checking);
        }
    }

    public WorklistResultAdapter(Context context) {
        mContext = context;
        dfPatientDate = new SimpleDateFormat("yyyy-MM-dd");
    }

    public void setData(List<WorklistResultItemModel> list) {
        mData = list;
    }

    @Override
    public WorklistResultAdapter.WorklistResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.worklist_result_recyleview_item, parent, false);
        return new WorklistResultHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WorklistResultAdapter.WorklistResultHolder holder, int position) {
        WorklistResultItemModel item = mData.get(position);
        // Carries the model's selected flag onto the row view's selected state.
        holder.itemView.setSelected(item.selected);
        if (item.checking) {
            holder.checingView.setBackgroundResource(R.drawable.ic_checking_background);
        } else {
            holder.checingView.setBackgroundResource(R.drawable.ic_checked_background);
        }

        //display mrn, id, date, name
        String mrnStr = item.mrn != null ? String.format(Locale.ENGLISH, "%s %s",
                mContext.getResources().getString(R.string.archive_listview_item_mrn), item.mrn) : "";
        // A missing field becomes an empty string but keeps its spacing. For example, a human-mode
        // row with no MRN starts with spaces before the ID. A name that is null or empty is also
        // left blank.
        String idStr = item.id_string != null ? String.format(Locale.ENGLISH, "%s %s",
                mContext.getResources().getString(R.string.archive_listview_item_id), item.id_string) : "";
        String dateStr = item.date != null ? String.format(Locale.ENGLISH, "%s %s",
                mContext.getResources().getString(R.string.archive_listview_item_date), dfPatientDate.format(item.date)) : "";
        String nameStr = item.name != null && item.name.length() >= 1 ? String.format(Locale.ENGLISH, "%s %s",
                mContext.getResources().getString(R.string.archive_listview_item_name), item.name) : "";
        // The mode is checked at bind time, so rows bound after a mode change use the new layout
        // of fields.
        if (HumanVetManager.getInstance().isCurrentHumanMode()) {
            holder.textView.setText(String.format(Locale.ENGLISH, "%s      %s      %s      %s", mrnStr, idStr, dateStr, nameStr));
        } else {
            holder.textView.setText(String.format(Locale.ENGLISH, "%s      %s      %s", idStr, dateStr, nameStr));
        }

        // Listeners are attached only if one was set before binding; rows bound earlier keep
        // whatever they had.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows later moves of the row.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });

            //Long click
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
        void onItemLongClick(View view, int position);
    }
}
