/*
 * Binds a list of WorklistItemModel entries to rows of worklist_recyleview_item, each showing a
 * name, an AE title line and, when a hostname exists, a host line. Each row's selected state
 * mirrors the item's selected flag. The list is held by reference through setData, and the caller
 * must notify the adapter after changing it. Taps and long presses go to a single
 * OnItemClickListener together with the row's current layout position.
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
import java.util.Locale;

public class WorklistAdapter extends RecyclerView.Adapter<WorklistAdapter.WorklistViewHolder> {
    private Context mContext;

    /**
     * Null until setData is called, in which case getItemCount reports 0.
     */
    private List<WorklistItemModel> mData;
    /**
     * Must be set before rows are bound, since onBindViewHolder attaches click handlers only when
     * it is non-null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public WorklistAdapter(Context context) {
            mContext = context;
        }

    public void setData(List<WorklistItemModel> data) {
            mData = data;
    }

    @Override
    public WorklistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.worklist_recyleview_item, parent,false);
        WorklistViewHolder worklistViewHolder= new WorklistViewHolder(itemView);
        return worklistViewHolder;
    }

    @Override
    public void onBindViewHolder(final WorklistViewHolder viewHolder, int position) {
        WorklistItemModel item = mData.get(position);
        // Set on every bind so a recycled row does not keep the selected state of the item it
        // showed before.
        viewHolder.itemView.setSelected(item.selected);
        // Hidden first on every bind so a recycled row does not keep an old host line; it is shown
        // again below only for a non-empty hostname.
        viewHolder.textViewHost.setVisibility(View.INVISIBLE);

        if (item.nickName != null) {
            viewHolder.textViewName.setText(item.nickName);
        } else {
            viewHolder.textViewName.setText("");
        }

        // String.format renders a null remoteAETitle as the text null after the label.
        String dirString = String.format(Locale.ENGLISH, "%s %s", mContext.getResources().getString(R.string.des_AE_title), item.remoteAETitle);
        viewHolder.textViewDir.setText(dirString);

        if (item.hostname != null && !item.hostname.isEmpty())
        {
            // Label, alias and hostname are joined by single spaces, and a null alias also prints
            // as null.
            String hostString = String.format(Locale.ENGLISH, "%s %s %s", mContext.getResources().getString(R.string.destination_host), item.alias, item.hostname);
            viewHolder.textViewHost.setVisibility(View.VISIBLE);
            viewHolder.textViewHost.setText(hostString);
        }

        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured during the bind, so
                    // it stays correct after rows move without being rebound.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(viewHolder.itemView, pos);

                    // Returning true consumes the long press, so no regular click follows it.
                    return true;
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
        View typeView;
        TextView textViewName;
        TextView textViewDir;
        TextView textViewHost;


        public WorklistViewHolder(View itemView) {
            super(itemView);
            typeView=itemView.findViewById(R.id.view_type);
            textViewName=itemView.findViewById(R.id.tv_name);
            textViewDir=itemView.findViewById(R.id.tv_dir);
            textViewHost = itemView.findViewById(R.id.tv_host);
        }
    }
}
