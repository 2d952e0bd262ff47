/*
 * Shows measurement results as key/value rows. The key text and the value string are built from
 * each result cell, and every row's key and value columns are forced to widths held in static
 * fields shared by all instances. A calculated cell shows either an invalid-value text or its
 * calculated result, and a row still without text falls back to the plain result string when its
 * result value is set. When a listener is present at bind time, a finger-down on a row is recorded
 * in shared touch state and forwarded to the listener.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;

import java.util.List;

public class HMRRVIRecycleViewItemAdapter extends RecyclerView.Adapter<HMRRVIRecycleViewItemAdapter.ViewHolder>{

    private List<PUMeasureResultCell> data;
    private Context context;
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Writes static fields, so the widths apply to every instance and take effect on rows bound
     * afterwards.
     */
    public void setMeasureResultTextViewKeyValueWidth(float maxWidthTextViewMRKey, float maxWidthTextViewMRValue)
    {
        HMRRVIRecycleViewItemAdapter.maxWidthTextViewMRKey = maxWidthTextViewMRKey;
        HMRRVIRecycleViewItemAdapter.maxWidthTextViewMRValue = maxWidthTextViewMRValue;
    }

    public void setData(List<PUMeasureResultCell> data) {
        this.data = data;
    }

    /**
     * Column widths in pixels; until the setter runs, rows get width 0.
     */
    private static float maxWidthTextViewMRKey = 0.0f;
    private static float maxWidthTextViewMRValue = 0.0f;
    public HMRRVIRecycleViewItemAdapter(Context context)
    {
        this.context = context;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.home_mr_rvi_recycleview_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PUMeasureResultCell model = data.get(position);

        {
            String key = model.getResultShowValue(context,model);
            holder.textViewMRKey.setText(key);
        }
        {
            String value = "";
            if (model.isCalculatedItem())
            {
                if (model.isInvalideCalculated() == true)
                {//无效值
                    value = model.getInvalidResultShowValue(context,model);
                }
                else
                {
                    value = UnitConversion.getInstance().getCalculatedResultString(model);
                }
            }
            // Covers non-calculated cells and calculated ones whose text came back null or empty.
            // If the result value is not set either, the row shows an empty string.
            if( (value == null || value.isEmpty()) && !model.resultValueNotSet())
            {
                value = UnitConversion.getInstance().getResultString(model);
            }
            holder.textViewMRValue.setText(value);
        }
        {
            ViewGroup.LayoutParams layoutParam = holder.textViewMRKey.getLayoutParams();
            // Adding 0.5 before the cast rounds to the nearest pixel: 120.6 becomes 121 and 120.4
            // becomes 120.
            layoutParam.width = (int)(maxWidthTextViewMRKey + 0.5f);
            holder.textViewMRKey.setLayoutParams(layoutParam);
        }
        {
            ViewGroup.LayoutParams layoutParam = holder.textViewMRValue.getLayoutParams();
            layoutParam.width = (int)(maxWidthTextViewMRValue + 0.5f);
            holder.textViewMRValue.setLayoutParams(layoutParam);
        }
        if(listener != null) {
            // The touch listener is attached only when a listener exists at bind time. A recycled
            // holder keeps any touch listener attached on an earlier bind.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // On finger-down, the time and the raw screen coordinates go into
                            // shared static state, with the enable flag set to 0, before the event
                            // is forwarded.
                            HomeActivity.downTime = System.currentTimeMillis();

                            Constants.touchEventData.setEnable(0);
                            Constants.touchEventData.down(event.getRawX(), event.getRawY());
                            if(listener != null)
                            {
                                listener.onItemTouch(event);
                            }
                            return false;  // True if the listener has consumed the event, false otherwise.
                        }
                    }
                    // Any action other than finger-down is reported as consumed.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(data != null)
        {
            return data.size();
        }
        return 0;
    }

    /**
     * onItemTouch receives the raw finger-down event from a result row.
     */
    public interface IListener{
        void onItemClick(View view, int position);
        void onItemTouch(MotionEvent event);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView textViewMRKey;
        private TextView textViewMRValue;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewMRKey = itemView.findViewById(R.id.textview_mr_key);
            this.textViewMRValue = itemView.findViewById(R.id.textview_mr_value);
        }
    }
}
