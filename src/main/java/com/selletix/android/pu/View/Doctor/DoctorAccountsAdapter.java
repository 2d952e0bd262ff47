/*
 * Adapter drawing one row per doctor account: the account name, an authority text that
 * DoctorManager derives from that name, and a divider hidden on the last row. Each row's enabled
 * state follows the model's enable_edit flag. Click and long-click listeners are attached only if
 * a listener was set before the row is bound, and both report the holder's position at the moment
 * of the tap. setData stores the list without redrawing; the activity calls notifyDataSetChanged
 * after it.
 */
package com.selletix.android.pu.View.Doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Doctor.DoctorAccountsItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;

import java.util.List;

public class DoctorAccountsAdapter extends RecyclerView.Adapter<DoctorAccountsAdapter.DAViewHolder> {

    private Context context;
    private List<DoctorAccountsItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(List<DoctorAccountsItemModel> data)
    {
        // Stores the reference only; the caller triggers the redraw.
        mData = data;
    }

    public DoctorAccountsAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public DAViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new DoctorAccountsAdapter.DAViewHolder(LayoutInflater.from(context).inflate(R.layout.doctor_accounts_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DAViewHolder holder, final int position)
    {
        final DAViewHolder viewHolder = holder;

        DoctorAccountsItemModel model = mData.get(position);
        viewHolder.textViewAccountName.setText(model.account_name);
        // The authority text is looked up from the account name, not the account ID.
        viewHolder.textViewAccountAuthority.setText(DoctorManager.getInstance().doctorAuthority(context, model.account_name));

        // Reset on every bind because holders are recycled. A disabled view still takes the touch
        // but does not run its click listeners, so rows that can't be edited report no taps.
        if (model.enable_edit)
        {
            viewHolder.itemView.setEnabled(true);
        }
        else
        {
            viewHolder.itemView.setEnabled(false);
        }

        // With three items only position 2 hides the divider. INVISIBLE keeps the divider's space,
        // so all rows have the same height.
        if (position == (mData.size() - 1))
        {
            viewHolder.viewLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            viewHolder.viewLine.setVisibility(View.VISIBLE);
        }

        // A listener set after a row is bound reaches that row only when it is bound again.
        if(mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shadows the bound position with the holder's position at tap time, so taps
                    // stay correct after rows move.
                    final int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemLongClick(viewHolder.itemView, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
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

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    class DAViewHolder extends RecyclerView.ViewHolder {

        TextView textViewAccountName;
        TextView textViewAccountAuthority;
        /**
         * The divider that is hidden on the last row.
         */
        View viewLine;

        public DAViewHolder(View itemView) {
            super(itemView);

            textViewAccountName = itemView.findViewById(R.id.tv_title);
            textViewAccountAuthority = itemView.findViewById(R.id.tv_detail);
            viewLine = itemView.findViewById(R.id.line_view);
        }
    }
}
