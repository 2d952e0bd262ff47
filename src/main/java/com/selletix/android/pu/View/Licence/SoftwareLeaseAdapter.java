/*
 * Feeds a RecyclerView with one row per LicenceItemModel, showing a probe label, the remaining
 * lease days and a status. During binding, the label prefix is chosen from the singleton Licence
 * state and the probe key. The remaining time becomes blank, expired, singular-day or plural-day
 * text. Rows whose item is not enabled are greyed out and made unclickable. setData only stores
 * the list, and the click listener is read at bind time.
 */
package com.selletix.android.pu.View.Licence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Licence.LicenceItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Licence.Licence;

import java.util.List;

public class SoftwareLeaseAdapter extends RecyclerView.Adapter<SoftwareLeaseAdapter.SoftwareLeaseViewHolder> {

    private Context mContext;
    private List<LicenceItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //设置回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    public SoftwareLeaseAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<LicenceItemModel> data) {
        this.mData = data;
    }

    public List<LicenceItemModel> getData() {
        return this.mData;
    }

    /**
     * Throws unless data is set and the position is in range.
     */
    public LicenceItemModel getItemData(int position) {
        return mData.get(position);
    }

    class  SoftwareLeaseViewHolder extends RecyclerView.ViewHolder{

        private TextView mProbeID;
        private TextView mRemainTime;
        private TextView mStatus;

        public SoftwareLeaseViewHolder(@NonNull View itemView) {
            super(itemView);
            mProbeID = itemView.findViewById(R.id.probe_id);
            mRemainTime = itemView.findViewById(R.id.software_lease_remain_time_text);
            mStatus = itemView.findViewById(R.id.software_lease_status_text);
        }
    }

    @NonNull
    @Override
    public SoftwareLeaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.software_lease_recycleview_item, parent,false);
        return new SoftwareLeaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull  SoftwareLeaseAdapter.SoftwareLeaseViewHolder viewHolder, int position) {

        LicenceItemModel item = mData.get(position);

        String sonoeye = mContext.getString(R.string.sonoeye_name_label);
        boolean bNullLic = false;
        // A probe name that is null or only whitespace counts as having no licence. The ID label
        // prefix is then used, and the key-based choice below has no effect.
        if(Licence.getInstance().getProbeName() == null || Licence.getInstance().getProbeName().trim().equals(""))
            bNullLic = true;

        // Any key containing one of these substrings takes the alternative name label. Since
        // '100M' matches every key containing '100MC' or '100MP', those two tests add no further
        // cases.
        if(item.getProbeKey().contains("100MC") || item.getProbeKey().contains("100MP") || item.getProbeKey().contains("100L") ||
                item.getProbeKey().contains("100M") || item.getProbeKey().contains("100P") ||item.getProbeKey().contains("100C")||
                item.getProbeKey().contains("100R"))
            sonoeye = mContext.getString(R.string.sonoeye_name_label_China_vet);

        viewHolder.mProbeID.setText(bNullLic? mContext.getString(R.string.sonoeye_id_label) + item.getProbeKey() : sonoeye + item.getProbeKey());

        // Negative remaining time shows nothing, 0 shows the expired string, 1 uses the singular
        // format, and anything larger uses the plural one. For example, 5 is formatted into
        // day_format as '5'.
        if(item.getRemainTime() < 0)
            viewHolder.mRemainTime.setText("");
        else if(item.getRemainTime() == 0)
            viewHolder.mRemainTime.setText(R.string.status_expired);
        else if(item.getRemainTime() == 1)
                viewHolder.mRemainTime.setText(String.format(mContext.getResources().getString(R.string.single_day_format), item.getRemainTime()));
        else
            viewHolder.mRemainTime.setText(String.format(mContext.getResources().getString(R.string.day_format), item.getRemainTime()));


        viewHolder.mStatus.setText(item.getStatusResource());

        if(mOnItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, so it tracks the row's current
                    // place in the layout.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }

        // This must come after setOnClickListener, which makes the view clickable. Setting it
        // afterwards lets disabled items ignore taps even though a handler is attached.
        viewHolder.itemView.setClickable(item.isEnabled());
        // Enabled rows use colorMainFill and disabled rows use colorMainTone for all three texts.
        int color = mContext.getColor(item.isEnabled() ? R.color.colorMainFill : R.color.colorMainTone);
        viewHolder.mProbeID.setTextColor(color);
        viewHolder.mRemainTime.setTextColor(color);
        viewHolder.mStatus.setTextColor(color);

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set.
        if(mData != null)
            return mData.size();
        else
            return 0;
    }
}
