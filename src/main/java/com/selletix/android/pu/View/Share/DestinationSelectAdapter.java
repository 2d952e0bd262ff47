/*
 * Builds the rows of a RecyclerView list of export destinations. Each DestinationItemModel's
 * numeric type picks an icon and a label, which is either the model's nickname or a fixed string.
 * The caller supplies the list through setData and a row-click callback through
 * setOnItemClickListener. The adapter keeps the list reference it is given, and a click reports
 * the row's position at the moment it is clicked.
 */
package com.selletix.android.pu.View.Share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.R;

import java.util.List;

public class DestinationSelectAdapter extends RecyclerView.Adapter<DestinationSelectAdapter.DestinationSelectItemViewHolder> {
    private Context mcontext;

    /**
     * Stays null until setData is called; getItemCount treats null as an empty list.
     */
    private List<DestinationItemModel> mData;
    /**
     * Read at bind time, so only rows bound after this is set get a click handler.
     */
    private OnItemClickListener mOnItemClickListener;

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public DestinationSelectAdapter(Context context) {
        this.mcontext = context;
    }

    /**
     * Stores the reference without sending a change notification, so the caller decides when the
     * list is redrawn.
     */
    public void setData(List<DestinationItemModel> data) {
        this.mData = data;
    }

    @Override
    public DestinationSelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, while the
        // RecyclerView attaches the row itself.
        return new DestinationSelectItemViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.destination_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final DestinationSelectItemViewHolder holder, int position) {
        DestinationItemModel itemModel = mData.get(position);
        // Types 0, 1 and 2 show the model's nickname with their own icons. Types 3, 4 and 5 show
        // fixed string resources and ignore nickName. Types outside 0 to 5 set nothing in this
        // chain.
        if(itemModel.type == 0){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.destination_local));
            holder.textViewExport.setText(itemModel.nickName);
        }else if(itemModel.type == 1 ){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.destination_network));
            holder.textViewExport.setText(itemModel.nickName);
        }else if(itemModel.type == 2 ){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.destination_dicom));
            holder.textViewExport.setText(itemModel.nickName);
        }else if(itemModel.type == 3 ){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.ic_add_nav_add));
            holder.textViewExport.setText(R.string.des_add_item);
        }
        else if(itemModel.type == 4 ){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.destination_bluetooth));
            holder.textViewExport.setText(R.string.des_bluetooth_item);
        }
        else if(itemModel.type == 5 ){
            holder.imageViewExport.setBackground(mcontext.getResources().getDrawable(R.drawable.destination_email));
            holder.textViewExport.setText(R.string.des_email_item);
        }

        // A listener registered after rows are already bound does not reach those rows until they
        // are bound again.
        if(mOnItemClickListener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured from
                    // onBindViewHolder, so a holder that moved after binding still reports its
                    // current place.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,pos);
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


    /**
     * Looks up the icon and label views once per inflated row, so binding only sets their
     * contents.
     */
    class DestinationSelectItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewExport;
        TextView textViewExport;

        public DestinationSelectItemViewHolder(View itemView) {
            super(itemView);
            imageViewExport = itemView.findViewById(R.id.icon_export);
            textViewExport = itemView.findViewById(R.id.tv_export);


        }
    }
}
