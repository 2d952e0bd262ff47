package com.selletix.android.pu.View.EasyView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Model.EasyView.EasyViewItemModel;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;

/**
 * The pages of the EasyView popup, one full picture per page. A video clip shows a play button
 * that hands the item to the listener.
 */
public class EVPopupItemsAdapter extends RecyclerView.Adapter<EVPopupItemsAdapter.EVPopupViewHolder> {
    private Context mContext;

    private List<EasyViewItemModel> mData;
    private IListener mListener;

    public interface IListener {
        void OnClickPlayButton(EasyViewItemModel model);
    }

    public EVPopupItemsAdapter(Context context) {
        this.mContext = context;
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the given list reference; the caller notifies the adapter afterwards.
     */
    public void setData(List<EasyViewItemModel> data) {
        this.mData = data;
    }

    /**
     * The item of a page, or null for a position outside the list (no page visible).
     */
    public EasyViewItemModel getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @NonNull
    @Override
    public EVPopupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.easyview_popup_item, parent, false);
        return new EVPopupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final EVPopupViewHolder holder, int position) {
        EasyViewItemModel model = mData.get(position);
        Glide.with(mContext).load(new File(model.archiveFilePathName)).into(holder.imageView);

        holder.playButton.setVisibility(model.is_cinema ? View.VISIBLE : View.GONE);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyViewItemModel item = getItem(holder.getLayoutPosition());
                if (mListener != null && item != null) {
                    mListener.OnClickPlayButton(item);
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

    class EVPopupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView playButton;

        public EVPopupViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview_picture);
            playButton = itemView.findViewById(R.id.button_play);
        }
    }
}
