/*
 * Backs the self-check ListView with one row per check item, in the order the items first arrive.
 * updateItemState either replaces the stored item that has the same mIndex or appends a new one,
 * then asks the list to redraw. getView reuses row views through a tagged ViewHolder and picks the
 * checking, pass or fail look from the item's state.
 */
package com.selletix.android.pu.View.AutoCheck;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCheckAdapter extends BaseAdapter {
    /**
     * Rows are kept in arrival order. An item is identified by its mIndex, not by its list
     * position.
     */
    private List<AutoCheckItem> mListItems = new ArrayList<>();
    private Context mContext;

    public AutoCheckAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null items are ignored and cause no redraw. An item whose mIndex is already present replaces
     * the old one in place, so repeat updates for one check never add a second row.
     */
    public void updateItemState(AutoCheckItem item) {
        if (item == null) {
            return;
        }

        // contains, replace
        if (!contains(item)) {
            mListItems.add(item);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder as a tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            // Inflating with a null parent drops the layout parameters of the item layout's root
            // element.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_auto_check, null);

            holder = new ViewHolder();
            holder.mCheckListTextView = view.findViewById(R.id.text_view_check_list);
            holder.mCheckInfoTextView = view.findViewById(R.id.check_info);
            holder.mTextViewResult = view.findViewById(R.id.text_view_result);
            holder.mProgressBar = view.findViewById(R.id.pb_checking);
            holder.mImageViewResult = view.findViewById(R.id.iv_result);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        showItemCheckResult(holder, i);
        return view;
    }

    static class ViewHolder {
        TextView mCheckListTextView;
        TextView mCheckInfoTextView;
        TextView mTextViewResult;
        ProgressBar mProgressBar;
        ImageView mImageViewResult;
    }

    /**
     * Chooses the row's look from mState. Each branch sets the title and info texts again, because
     * a recycled view may still show another item.
     */
    private void showItemCheckResult(ViewHolder holder, int i) {
        AutoCheckItem item = mListItems.get(i);
        switch (item.mState) {
            case CHECKING:
                showItemChecking(holder, i);
                break;
            case PASS:
                showItemPass(holder, i);
                break;
            case FATAL:
                showItemFatal(holder, i);
                break;
        }
    }

    /**
     * While a check is running, a spinner takes the place of the result icon.
     */
    private void showItemChecking(ViewHolder holder, int i) {
        AutoCheckItem item = mListItems.get(i);
        holder.mCheckListTextView.setText(item.mCheckList);

        holder.mCheckInfoTextView.setText(item.mDevicePadInfo);

        holder.mTextViewResult.setText(mContext.getResources().getString(R.string.item_checking));
        holder.mTextViewResult.setVisibility(View.VISIBLE);
        holder.mProgressBar.setVisibility(View.VISIBLE);
        holder.mImageViewResult.setVisibility(View.INVISIBLE);
    }

    private void showItemPass(ViewHolder holder, int i) {
        AutoCheckItem item = mListItems.get(i);
        holder.mCheckListTextView.setText(item.mCheckList);
        holder.mCheckInfoTextView.setText(item.mDevicePadInfo);

        holder.mTextViewResult.setText(mContext.getResources().getString(R.string.item_pass));
        holder.mTextViewResult.setVisibility(View.VISIBLE);
        // Pass and fail each set their own colour and icon, replacing whatever a recycled row
        // showed before.
        holder.mTextViewResult.setTextColor(mContext.getColor(R.color.colorMainFill));
        holder.mProgressBar.setVisibility(View.INVISIBLE);
        holder.mImageViewResult.setVisibility(View.VISIBLE);
        holder.mImageViewResult.setBackgroundResource(R.drawable.ic_right_green_24dp);
        holder.mTextViewResult.setVisibility(View.VISIBLE);
    }

    private void showItemFatal(ViewHolder holder, int i) {
        AutoCheckItem item = mListItems.get(i);
        holder.mCheckListTextView.setText(item.mCheckList);
        holder.mCheckInfoTextView.setText(item.mDevicePadInfo);

        holder.mTextViewResult.setText(mContext.getString(R.string.item_fatal));
        holder.mTextViewResult.setVisibility(View.VISIBLE);
        holder.mTextViewResult.setTextColor(mContext.getColor(R.color.red));
        holder.mProgressBar.setVisibility(View.INVISIBLE);
        holder.mImageViewResult.setVisibility(View.VISIBLE);
        holder.mImageViewResult.setBackgroundResource(R.drawable.ic_x_red_24dp);
    }

    /**
     * This also changes the list: on a match it replaces the stored item, and updateItemState
     * relies on that for its replace. An empty list returns false at once.
     */
    private boolean contains(AutoCheckItem item) {
        int size = mListItems.size();

        if (size == 0) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (mListItems.get(i).mIndex == item.mIndex) {
                mListItems.set(i, item);
                return true;
            }
        }

        return false;
    }
}
