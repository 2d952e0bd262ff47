/*
 * A RecyclerView adapter that shows a list of strings, one row each, with a separator line under
 * every row but the last. Row taps go to an optional OnItemClickListener, along with the row's
 * position at tap time. A null list shows no rows.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.util.List;

public class HFrequencesAdapter extends RecyclerView.Adapter<HFrequencesAdapter.FrequenceViewHolder> {

    private Context mContext;
    private List<String> mData;

    private OnItemClickListener mOnItemClickListener;// 声明自定义的接口

    /**
     * 定义一个回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    /**
     * 定义设置点击事件的方法
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;// 获取实现类中的实例赋给接口
    }

    public HFrequencesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the list by reference and does not notify the adapter, so the change appears only
     * after a notify call or rebind.
     */
    public void setData(List<String> data) {
        this.mData = data;
    }

    @Override
    public FrequenceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_frequences_item, viewGroup, false);
        return new FrequenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FrequenceViewHolder frequenceViewHolder, int i) {

        final String frequenceName = mData.get(i);
        frequenceViewHolder.textViewFrequence.setText(frequenceName);

        // The separator is hidden on the last row and shown on all others; it is set both ways
        // because holders are reused.
        if(i == mData.size() - 1){
            frequenceViewHolder.relativeLayoutLine.setVisibility(View.INVISIBLE);
        }else{
            frequenceViewHolder.relativeLayoutLine.setVisibility(View.VISIBLE);
        }

        // 如果设置了监听器，则进行监听
        if (mOnItemClickListener != null){
            frequenceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from i, so it stays
                    // current if rows move after binding.
                    int pos = frequenceViewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(frequenceViewHolder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    class FrequenceViewHolder extends RecyclerView.ViewHolder {

        TextView textViewFrequence;
        RelativeLayout relativeLayoutLine;

        public FrequenceViewHolder(View itemView) {
            super(itemView);
            this.textViewFrequence = itemView.findViewById(R.id.tv_frequences_item);
            relativeLayoutLine = itemView.findViewById(R.id.rl_freq_item_line);
        }
    }
}
