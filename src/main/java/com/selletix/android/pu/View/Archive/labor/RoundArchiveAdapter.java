/*
 * Lists the rounds of one labor record and shows each round's creation time to the second. It
 * keeps its own copy of the round list. Clicks, long presses and presses of the view button go to
 * a RoundItemListener by round position, and the enclosing record adapter supplies that listener
 * and maps the positions onward.
 */
package com.selletix.android.pu.View.Archive.labor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoundArchiveAdapter extends RecyclerView.Adapter<RoundArchiveAdapter.RoundArchiveHolder> {
    private Context context;
    /**
     * The record row shows only the day, while rounds show the full time. Both parse the same
     * 14-digit stored form.
     */
    private SimpleDateFormat showFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private RoundItemListener roundItemListener;
    private List<LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean> dataList;

    /**
     * The list is copied, so later changes to the caller's list are not shown. Passing null would
     * throw in addAll.
     */
    public RoundArchiveAdapter(Context context, List<LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean> list, RoundItemListener listener) {
        this.context = context;
        roundItemListener = listener;

        dataList = new ArrayList<>();
        dataList.addAll(list);
    }

    @NonNull
    @Override
    public RoundArchiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoundArchiveHolder(LayoutInflater.from(context).inflate(R.layout.labor_archive_round_list_item, parent, false));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RoundArchiveHolder holder, int position) {
        LaborArchiveAdapterBean.LaborArchiveRoundAdapterBean bean = dataList.get(position);

        boolean select = bean.selected;
        holder.itemView.setSelected(select);

        String roundCreateTimeShow;
        try {
            // A timestamp that does not parse shows as an empty date rather than stopping the
            // bind.
            roundCreateTimeShow = showFormat.format(originFormat.parse(bean.roundCreateTime));

        } catch (ParseException e) {
            e.printStackTrace();
            roundCreateTimeShow = "";
        }

        String dateStr = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.archive_listview_item_date), roundCreateTimeShow);
        holder.roundInfoTextView.setText(dateStr);

        // The listener is called without a null check, so the constructor must receive a non-null
        // one, which LaborArchiveAdapter provides.
        holder.roundViewButton.setOnClickListener(view -> roundItemListener.onRoundItemViewed(position));

        // Returning true consumes the long press, so the row click does not also fire.
        holder.itemView.setOnLongClickListener(view -> {
            roundItemListener.onRoundItemLongClicked(position);
            return true;
        });

        holder.itemView.setOnClickListener(view -> {
            roundItemListener.onRoundItemClicked(position);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class RoundArchiveHolder extends RecyclerView.ViewHolder {

        TextView roundInfoTextView;
        Button roundViewButton;

        public RoundArchiveHolder(View itemView) {
            super(itemView);

            roundInfoTextView = itemView.findViewById(R.id.round_info_text_view);
            roundViewButton = itemView.findViewById(R.id.view_round_btn);
        }
    }

    /**
     * Positions are indices into this adapter's copied list, which keeps the order of the record's
     * roundOfRecordList.
     */
    interface RoundItemListener {
        void onRoundItemLongClicked(int position);
        void onRoundItemClicked(int position);
        void onRoundItemViewed(int position);
    }
}
