package com.selletix.android.pu.View.EasyView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.EasyView.EasyViewLayoutItemModel;
import com.selletix.android.pu.R;

import java.util.List;
import java.util.Locale;

/**
 * The grid layouts offered in the EasyView "more" popup: one row per column count, shown as the
 * number, with a tick on the current one.
 */
public class EasyViewLayoutItemsAdapter extends RecyclerView.Adapter<EasyViewLayoutItemsAdapter.LayoutItemViewHolder> {
    private Context mContext;

    private List<EasyViewLayoutItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public EasyViewLayoutItemsAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list reference; the caller notifies the adapter afterwards.
     */
    public void setData(List<EasyViewLayoutItemModel> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public LayoutItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.easyview_layout_item, parent, false);
        return new LayoutItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LayoutItemViewHolder holder, int position) {
        EasyViewLayoutItemModel model = mData.get(position);
        // The number of grid columns the row sets.
        holder.textView.setText(String.format(Locale.ENGLISH, "%d", model.count));
        holder.selectedView.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    class LayoutItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView selectedView;

        public LayoutItemViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_layout_count);
            selectedView = itemView.findViewById(R.id.icon_selected);
        }
    }
}
