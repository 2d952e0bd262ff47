/*
 * Shows a menu whose entries are string resource ids, rendering each as text in the current
 * language. A divider line is shown under every entry except the last. A tap passes the tapped
 * entry's resource id, not its position, to the listener, so callers can act on the id directly.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

import java.util.List;

public class ReportMenuItemAdapter extends RecyclerView.Adapter<ReportMenuItemAdapter.LayoutItemViewHolder> {

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context mContext;
    private List<Integer> mData;

    public ReportMenuItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the list and does not notify the adapter. It must be called before the adapter
     * is attached, or be followed by a notify call, for the rows to appear.
     */
    public void setData(List<Integer> data) {
        mData = data;
    }

    @Override
    public LayoutItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new LayoutItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.report_menu_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final LayoutItemViewHolder viewHolder, final int i) {
        // Each entry must be a valid string resource id, because getString resolves it to text.
        viewHolder.tv_menu_name.setText(mContext.getString(mData.get(i)));
        // For Spanish, Russian and Portuguese the menu text is set to 16sp; for any other language
        // the size from the layout is left in place.
        if (LanguageManager.getInstance().isCurrentAppLanguageSpanish() ||
                LanguageManager.getInstance().isCurrentAppLanguageRussian() ||
                LanguageManager.getInstance().isCurrentAppLanguagePortuguese())
            viewHolder.tv_menu_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        // INVISIBLE hides the last row's divider but keeps its space, so the row's height does not
        // change. With 5 entries, only position 4 hides its line.
        if (i == mData.size() - 1)
            viewHolder.relativeLayoutLine.setVisibility(View.INVISIBLE);
        else
            viewHolder.relativeLayoutLine.setVisibility(View.VISIBLE);

        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the layout position when the click happens, then looks up the resource
                    // id at that index.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, mData.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public interface OnItemClickListener {
        /**
         * strRes is the string resource id shown in the tapped row.
         */
        void onItemClick(View view, int strRes);
    }

    class LayoutItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        RelativeLayout relativeLayoutLine;

        public LayoutItemViewHolder(View view) {
            super(view);
            tv_menu_name = view.findViewById(R.id.tv_menu_name);
            relativeLayoutLine = view.findViewById(R.id.rl_line);
        }
    }
}
