/*
 * Shows a list of comment tags in a RecyclerView and narrows it with a text query through its
 * Filter. setData stores the full list and shows all of it. performFiltering builds a matching
 * subset from that full list, and publishResults swaps the subset in as the shown list, which
 * every bind, count and click lookup reads. A tap restyles the tag as pressed and passes the item
 * to the click listener, while only items whose comment id is "id_custom" answer a long press.
 */
package com.selletix.android.pu.View.Home.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Mark.comment.CommentInternational;
import com.selletix.android.pu.R;
import com.xiaozhiguang.views.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> implements Filterable {

    private Context mContext;
    private List<CommentInternational> mSourceList;
    /**
     * Shown list, read by binding, counting and click lookups. It is the same object as
     * mSourceList after setData or an empty query, and it is null before setData, which
     * getItemCount turns into zero rows.
     */
    private List<CommentInternational> mFilterList;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<CommentInternational> resultList;

                // The query is checked here before trimming, so a query of only spaces trims to an
                // empty string below; every name contains that, so the result is a new list with
                // all items.
                if (charString.isEmpty()) {

                    resultList = mSourceList;
                } else {

                    List<CommentInternational> filteredList = new ArrayList<>();
                    for (CommentInternational comment : mSourceList) {

                        // Case-insensitive match on the show name, and an item whose comment id is
                        // "id_add" stays for every query; for example "ab" keeps "Abc" and that
                        // item but drops "xyz".
                        if (comment.getShowName().toLowerCase().contains(charString.toLowerCase().trim()) || "id_add".equals(comment.getComment().getId())) {
                            filteredList.add(comment);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilterList = (List<CommentInternational>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(CommentInternational commentInfo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(CommentInternational commentInfo);
    }

    public CommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CommentInternational> data) {
        this.mSourceList = data;
        // Both fields share one list, so any earlier filter is dropped.
        this.mFilterList = mSourceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_comment_recycleview_item, viewGroup, false);
        final CommentViewHolder commentViewHolder = new CommentViewHolder(view);
        return commentViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder commentViewHolder, int i) {

        final String id = mFilterList.get(i).getComment().getId();

        final String showName = mFilterList.get(i).getShowName();
        final TagTextView tv_with_tags = commentViewHolder.tv_with_tags;

        // Reset on every bind because a tap leaves the holder in the pressed style and holders are
        // reused; without this a recycled row would still look pressed.
        tv_with_tags.setTagTextColor("#C8C8C8");
        if ("id_custom".equals(id)) {

            tv_with_tags.setTagsBackgroundStyle(R.drawable.shape_tags_custom_bg);
        } else {

            tv_with_tags.setTagsBackgroundStyle(R.drawable.shape_tags_bg);
        }
        tv_with_tags.setSingleTagAndContent(showName, "");

        // The pressed style goes straight onto this view and stays until the holder is bound
        // again. The item is then looked up by the holder's current layout position, not the bound
        // index i, which can be stale once rows move.
        commentViewHolder.itemView.setOnClickListener(view -> {

            tv_with_tags.setTagTextColor("#00E0FF");
            tv_with_tags.setTagsBackgroundStyle(R.drawable.shape_tags_pressed_bg);
            tv_with_tags.setSingleTagAndContent(showName, "");
            // 获取点击位置
            int position = commentViewHolder.getLayoutPosition();
            if (mOnItemClickListener != null) {

                mOnItemClickListener.onItemClick(mFilterList.get(position));
            }
        });

        if ("id_custom".equals(id)) {

            commentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    int position = commentViewHolder.getLayoutPosition();
                    if (mOnItemLongClickListener != null) {

                        mOnItemLongClickListener.onItemLongClick(mFilterList.get(position));
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {

            // Cleared so a reused holder does not keep the listener of an earlier "id_custom" row.
            commentViewHolder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList != null ? mFilterList.size() : 0;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        TagTextView tv_with_tags;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_with_tags = itemView.findViewById(R.id.tv_with_tags);
            tv_with_tags.setTagTextSize(18);
        }
    }
}
