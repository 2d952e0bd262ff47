package com.selletix.android.pu.View.EasyView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The EasyView grid: one thumbnail per archived image or clip, with the selection dot of the
 * selected items, the mark of the marked ones and a play sign with the length of a clip.
 */
public class EVAdapter extends RecyclerView.Adapter<EVAdapter.EVViewHolder> {
    private Context mContext;

    private List<EasyViewItemModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, EasyViewItemModel model);

        void onItemLongClick(View view, int position, EasyViewItemModel model);
    }

    public EVAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list reference; the caller notifies the adapter afterwards.
     */
    public void setData(List<EasyViewItemModel> data) {
        this.mData = data;
    }

    @NonNull
    @Override
    public EVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.easyview_recycleview_item, parent, false);
        return new EVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EVViewHolder holder, int position) {
        final EasyViewItemModel model = mData.get(position);

        // The raw formats are PNG files under their own extensions; Glide decodes by content, and
        // takes a frame of an mp4.
        Glide.with(mContext).load(new File(model.archiveFilePathName)).into(holder.imageView);

        holder.checkView.setVisibility(model.selected ? View.VISIBLE : View.INVISIBLE);
        holder.markView.setVisibility(model.marked ? View.VISIBLE : View.INVISIBLE);

        boolean clip = model.is_cinema || model.is_raw_cinema;
        holder.playView.setVisibility(clip ? View.VISIBLE : View.GONE);
        if (model.is_cinema) {
            // Seconds as m:ss, 75 gives 1:15.
            holder.durationView.setText(String.format(Locale.ENGLISH, "%d:%02d", model.duration / 60, model.duration % 60));
            holder.durationView.setVisibility(View.VISIBLE);
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(holder.itemView, pos, mData.get(pos));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    mOnItemClickListener.onItemLongClick(holder.itemView, pos, mData.get(pos));
                }
                return true;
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

    class EVViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View checkView;
        ImageView markView;
        ImageView playView;
        TextView durationView;

        public EVViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview_thumbnail);
            checkView = itemView.findViewById(R.id.view_checked);
            markView = itemView.findViewById(R.id.imageview_marked);
            playView = itemView.findViewById(R.id.imageview_play);
            durationView = itemView.findViewById(R.id.textview_duration);
        }
    }
}
