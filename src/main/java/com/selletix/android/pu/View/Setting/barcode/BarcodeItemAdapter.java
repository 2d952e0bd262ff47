/*
 * Binds barcode rules to RecyclerView rows that show each rule's name, and tracks a
 * multi-selection by rule id. When a listener is set, a long press enters select mode and selects
 * that row; after that, taps toggle rows, and select mode lasts while any id is selected. The
 * listener is called after the selection changes, so the host can refresh its buttons from
 * getSelectedCount and isInSelectMode. updateData, selectAll and unselectAll replace the selection
 * wholesale and redraw every row.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

public class BarcodeItemAdapter extends RecyclerView.Adapter<BarcodeItemAdapter.BarcodeViewHolder> {

    class BarcodeViewHolder extends RecyclerView.ViewHolder {

        TextView mRuleNameTextView;

        public BarcodeViewHolder(View itemView) {
            super(itemView);

            mRuleNameTextView = itemView.findViewById(R.id.bar_code_rule_name_tv);
        }
    }

    private List<BarCodeModel> mDataList;
    private Context mContext;
    private boolean mInSelectMode = false;
    /**
     * Holds ids rather than positions, so a selection stays with its rule; updateData clears it.
     */
    private List<Integer> mSelectedIdList = new ArrayList<>();

    public BarcodeItemAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @NonNull
    @Override
    public BarcodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.barcode_rule_list_item, parent, false);
        return new BarcodeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BarcodeViewHolder holder, int pos) {
        BarCodeModel item = mDataList.get(pos);

        holder.mRuleNameTextView.setText(item.getName());

        // In select mode a tap toggles this row's id. The listener runs before mInSelectMode is
        // recomputed, so when one id is selected and its row is tapped, the host still sees select
        // mode but with a count of 0, disables delete, and only then does select mode end.
        holder.itemView.setOnClickListener((v) -> {
            if(mInSelectMode) {
                if (mSelectedIdList.contains(item.getId())) {
                    mSelectedIdList.removeIf(integer -> integer == item.getId());
                    v.setSelected(false);
                }else {
                    mSelectedIdList.add(item.getId());
                    v.setSelected(true);
                }
            }

            if (mOnItemClickListener != null) {
                int layoutPosition = holder.getLayoutPosition();
                mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
            }

            mInSelectMode = mSelectedIdList.size() > 0;
        });

        // Recycled views get their selected state from the id list on every bind.
        holder.itemView.setSelected(mSelectedIdList.contains(item.getId()));

        holder.itemView.setOnLongClickListener((v) -> {
            //选中状态不点长按
            if(mInSelectMode) {
                return false;
            }

            // Select mode starts only when a listener is set, but the long press is consumed
            // either way.
            if (mOnItemClickListener != null) {
                mInSelectMode = true;
                holder.itemView.setSelected(true);

                int layoutPosition = holder.getLayoutPosition();
                mSelectedIdList.add(item.getId());
                mOnItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
            }

            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void updateData(List<BarCodeModel> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mSelectedIdList.clear();
        mInSelectMode = false;

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedIdList.size();
    }

    /**
     * Returns the live list, so later selection changes or updateData alter what the caller holds.
     */
    public List<Integer> getSelectedIdList() {
        return mSelectedIdList;
    }

    public boolean isInSelectMode() {return mInSelectMode;}

    /**
     * False for an empty list even with nothing selected, so the host shows unselect-all on an
     * empty screen.
     */
    public boolean isSelectedAll() {
        return !mDataList.isEmpty() && mSelectedIdList.size() == mDataList.size();
    }

    public void unselectAll() {
        mSelectedIdList.clear();
        mInSelectMode = false;

        notifyDataSetChanged();
    }

    public void selectAll() {
        mSelectedIdList.clear();

        for(BarCodeModel d : mDataList) {
            mSelectedIdList.add(d.getId());
        }

        mInSelectMode = true;

        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view , int position);
        void onItemLongClick(View view , int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener ;
    }
}
