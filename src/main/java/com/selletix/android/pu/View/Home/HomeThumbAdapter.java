/*
 * Binds HomeThumbItem records to thumbnail rows of a RecyclerView, numbering them in reverse.
 * Video items get a formatted duration, a play button and a frame taken from the file; other items
 * have their file loaded by Glide. The list stored by setData is read on each bind, click and
 * getItem call. Clicks report the file path and the current position.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selletix.android.pu.Model.Home.HomeThumbItem;
import com.selletix.android.pu.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class HomeThumbAdapter extends RecyclerView.Adapter<HomeThumbAdapter.ThumbViewHolder> {
    private List<HomeThumbItem> mData;
    private Context context;

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /** 设置数据 */
    public void setData(List<HomeThumbItem> data) {
        // Only stores the reference; the RecyclerView redraws its rows after the caller notifies
        // it of the change.
        mData = data;
    }

    /** 构造函数 */
    public HomeThumbAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HomeThumbAdapter.ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the parent for layout params with attachToRoot false, since RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_thumb_recycleview_item, parent, false);
        HomeThumbAdapter.ThumbViewHolder holder = new HomeThumbAdapter.ThumbViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final HomeThumbAdapter.ThumbViewHolder holder, int position) {
        if(mData == null){
            return;
        }
        // Any exception while binding is printed and dropped, leaving the row partly bound.
        try {
            HomeThumbItem item = mData.get(position);
            // Reverse numbering: with 5 items, position 0 shows 5 and position 4 shows 1.
            int sequenceNo = mData.size() - position;
            holder.textViewNumber.setText(String.format(Locale.ENGLISH, "%d", sequenceNo));

            if (item.is_cinema) {
                /** 设置时间 */
                int h, m, s, sm;
                // Splits the duration by 3600 and 60: 3725 gives 1, 2 and 5 and shows 1:2:05.
                h = item.duration / 60 / 60;
                sm = item.duration - h*60*60;
                m = sm / 60;
                s = sm - m*60;
                if (h > 0) {
                    holder.textViewDuration.setText(String.format(Locale.ENGLISH, "%d:%d:%02d", h, m, s));
                } else {
                    // Under an hour, a zero length shows as 0:01 instead of 0:00; 59 shows 0:59.
                    s = (m == 0) && (s == 0) ? 1 : s;
                    holder.textViewDuration.setText(String.format(Locale.ENGLISH, "%d:%02d", m, s));
                }
            }

            // Visibility is set on every bind because recycled holders keep their previous item's
            // state.
            holder.imageViewVideo.setVisibility(item.is_raw_cinema ? View.VISIBLE : View.GONE);
            holder.buttonPlay.setVisibility(item.is_cinema ? View.VISIBLE : View.GONE);
            holder.textViewDuration.setVisibility(item.is_cinema ? View.VISIBLE : View.GONE);
            holder.imageMultiView.setVisibility(item.hasMultiView? View.VISIBLE : View.GONE);

            if (item.is_cinema) {
                /** 初始化视频 */
                MediaMetadataRetriever mtr = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    mtr.setDataSource(item.archiveFilePathName);
                    // Asks for the frame nearest 500000 microseconds; if that fails, any frame the
                    // retriever picks is tried.
                    bitmap = mtr.getFrameAtTime(500000, MediaMetadataRetriever.OPTION_CLOSEST);
                } catch(Exception ex) {
                    try {
                        bitmap = mtr.getFrameAtTime();
                    } catch (Exception ignored) {
                    }
                } finally {
                    // Runs in finally so the retriever is released whether or not a frame was
                    // obtained.
                    try {
                        mtr.release();
                    } catch (Exception ignored) {
                    }
                }
                // When no frame is obtained, the image view is cleared.
                holder.imageView.setImageBitmap(bitmap);
            } else {
                /** 初始化图片 */
                Glide.with(context).load(new File(item.archiveFilePathName)).into(holder.imageView);
            }

            /** item设置点击事件 */
            if (mOnItemClickListener != null) {
                // Attached only if a listener was set before this bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time, so the path matches the row after
                        // inserts or removals.
                        int currentPosition = holder.getLayoutPosition();
                        mOnItemClickListener.OnItemClicked(mData.get(currentPosition).archiveFilePathName, currentPosition);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData !=  null ? mData.size() : 0;
    }

    public HomeThumbItem getItem(int currentPosition) {
        // Returns null when no data is set or the index is past the end; the index must not be
        // negative.
        if (mData != null && mData.size() > currentPosition) {
            return mData.get(currentPosition);
        }
        return null;
    }

    /**
     * Looks up child views once per row, so binding does not search the layout again.
     */
    class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewNumber;
        ImageView imageViewVideo;
        TextView textViewDuration;
        Button buttonPlay;
        ImageView imageMultiView;   /** 多视图标记 */

        public ThumbViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageview);
            textViewNumber = view.findViewById(R.id.textview_number);
            imageViewVideo = view.findViewById(R.id.imageview_video);
            textViewDuration = view.findViewById(R.id.textview_duration);
            buttonPlay = view.findViewById(R.id.playback_play_button);
            imageMultiView = view.findViewById(R.id.imageview_multiview);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the item's file path and its layout position.
         */
        void OnItemClicked(String fileName, int position);
    }
}
