/*
 * RecyclerView adapter that shows a list of destinations. Each row has a nickname, a directory or
 * AE title line, an optional host line, and a type icon, all chosen by the item's type constant
 * for local, network or DICOM. setData only swaps the list reference, so the caller must notify
 * the adapter to redraw. Row clicks and long clicks go to one listener, along with the row's
 * position.
 */
package com.selletix.android.pu.View.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;

import java.util.List;
import java.util.Locale;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder> {


    /**
     * The listener is attached to a row only when that row is bound, so rows bound before this
     * call get it only after they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public DestinationAdapter(Context context) {
        this.mContext = context;
    }

    private List<DestinationItemModel> mData;

    private Context mContext;

    /**
     * The list is kept by reference and no change is signalled; later edits to it show up only
     * after the adapter is notified.
     */
    public void setData(List<DestinationItemModel> data){
        mData = data;
    }



    @Override
    public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DestinationViewHolder holder = new DestinationViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.destination_recyleview_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final DestinationViewHolder holder, int position) {

        // mData is non-null here, because getItemCount returns 0 for a null list and no rows are
        // bound.
        DestinationItemModel dataItem = mData.get(position);

        holder.itemView.setSelected(dataItem.selected);

        // Reset on every bind because rows are recycled; INVISIBLE keeps the line's space so rows
        // stay the same height. Only network and DICOM items with a hostname show it again.
        holder.textViewHost.setVisibility(View.INVISIBLE);

        // A null nickname is cleared explicitly so a recycled row does not keep the previous name.
        if (dataItem.nickName != null){
            holder.textViewName.setText(dataItem.nickName);
        } else {
            holder.textViewName.setText("");
        }

        if (dataItem.type == Constants.kPUDestinationTypeLocal){
            // The resource label and the path are joined by a single space, such as "<label>
            // /data/out".
            String dirString =  String.format(Locale.ENGLISH,"%s %s",
                    mContext.getResources().getString(R.string.destination_local_dir),
                    dataItem.path);

            holder.textViewDir.setText(dirString);
            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.destination_local));
        }

        if (dataItem.type == Constants.kPUDestinationTypeNetwork){
            String dirString =  String.format(Locale.ENGLISH,"%s %s",
                    mContext.getResources().getString(R.string.destination_network_dir),
                    dataItem.path);

            holder.textViewDir.setText(dirString);

            // The host line appears only when the hostname is non-null and non-empty.
            if (dataItem.hostname != null && !dataItem.hostname.isEmpty()){
                String hostString =  String.format(Locale.ENGLISH,"%s %s",
                        mContext.getResources().getString(R.string.destination_host),
                        dataItem.hostname);
                holder.textViewHost.setVisibility(View.VISIBLE);
                holder.textViewHost.setText(hostString);
            }

            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.destination_network));
        }

        if (dataItem.type == Constants.kPUDestinationTypeDicom){
            String dirString =  String.format(Locale.ENGLISH,"%s %s",
                    mContext.getResources().getString(R.string.des_AE_title),
                    dataItem.remoteAETitle);

            holder.textViewDir.setText(dirString);

            if (dataItem.hostname != null && !dataItem.hostname.isEmpty()){
                // Label, alias and hostname are joined by spaces; String.format prints a null
                // alias as "null".
                String hostString =  String.format(Locale.ENGLISH,"%s %s %s",
                        mContext.getResources().getString(R.string.destination_host),
                        dataItem.alias,
                        dataItem.hostname);
                holder.textViewHost.setVisibility(View.VISIBLE);
                holder.textViewHost.setText(hostString);
            }

            holder.typeView.setBackground(mContext.getResources().getDrawable(R.drawable.destination_dicom));
        }


        if (mOnItemClickListener != null )
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // matches where the row is now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mData != null)
            return mData.size();
        else
            return 0;
    }




    /**
     * Looks up the row's subviews once per inflated row, so binding only fills them.
     */
    class DestinationViewHolder extends RecyclerView.ViewHolder {

        View typeView;
        TextView textViewName;
        TextView textViewDir;
        TextView textViewHost;

        public DestinationViewHolder(View itemView){
            super(itemView);
            typeView = itemView.findViewById(R.id.view_type);
            textViewName = itemView.findViewById(R.id.tv_name);
            textViewDir = itemView.findViewById(R.id.tv_dir);
            textViewHost = itemView.findViewById(R.id.tv_host);
        }
    }

}
