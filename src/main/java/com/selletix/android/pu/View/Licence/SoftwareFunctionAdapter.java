/*
 * Feeds a RecyclerView with one row per FunctionItemModel, showing a function name resolved from
 * its ID and its state text. setData supplies the list, which getItemCount, onBindViewHolder and
 * getItemData then read. An optional OnItemClickListener is attached to each row as it is bound.
 */
package com.selletix.android.pu.View.Licence;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Licence.FunctionItemModel;
import com.selletix.android.pu.R;

import java.util.List;

public class SoftwareFunctionAdapter extends RecyclerView.Adapter<SoftwareFunctionAdapter.SoftwareFunctionViewHolder> {

    private Context mContext;
    private List<FunctionItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    //设置回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SoftwareFunctionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only the reference is stored; the RecyclerView shows the new list after the caller invokes
     * one of the adapter's notify methods.
     */
    public void setData(List<FunctionItemModel> data) {
        this.mData = data;
    }

    public List<FunctionItemModel> getData() {
        return this.mData;
    }

    /**
     * Requires data to be set and the position to be in range; otherwise get throws.
     */
    public FunctionItemModel getItemData(int position) {
        return mData.get(position);
    }

    class  SoftwareFunctionViewHolder extends RecyclerView.ViewHolder{

        private TextView mFunctionName;
        private TextView mFunctionState;

        public SoftwareFunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            mFunctionName = itemView.findViewById(R.id.func_name);
            mFunctionState = itemView.findViewById(R.id.software_func_status_text);
        }
    }

    @NonNull
    @Override
    public SoftwareFunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.software_function_recycleview_item, parent,false);
        return new SoftwareFunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SoftwareFunctionViewHolder viewHolder, int position) {

        FunctionItemModel item = mData.get(position);

        // A zero resource ID means the function has no name. In that case the name view keeps
        // whatever text it already holds.
        if(item.getFunctionNameResource(item.functionId) != 0)
            viewHolder.mFunctionName.setText(item.getFunctionNameResource(item.functionId));

        viewHolder.mFunctionState.setText(item.functionState);

        // The listener is checked at bind time, so rows bound before setOnItemClickListener get no
        // handler until they are bound again.
        if(mOnItemClickListener != null){
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's place in the
                    // current layout rather than the place it had when bound.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData or after setting null, so no rows are shown.
        if(mData != null)
            return mData.size();
        else
            return 0;
    }
}
