/*
 * Turns taps and long presses on a RecyclerView into the touched view holder plus the index of a
 * result cell inside that item, and reports both through IListener.onItemClick. getSubPosition
 * splits the list height into equal rows, one per entry in
 * Constants.kPUCurrentMeasureResultCellSum, then walks the global result list to find which cell
 * of which measurement that row shows.
 */
package com.selletix.android.pu.View.Home;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Utils.Constants;

public class RecyclerViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private RecyclerView mRecyclerView;
    private static final long Long_Click_Time = 500;
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public RecyclerViewGestureListener(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long mCurrentTimeMillis = System.currentTimeMillis();
        long downTime = HomeActivity.downTime;

        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            RecyclerView.ViewHolder childviewHolder = mRecyclerView.getChildViewHolder(child);
            int subPosition = getSubPosition(mRecyclerView.getHeight(), Constants.kPUCurrentMeasureResultCellSum, e.getY());
            if (listener != null) {
                listener.onItemClick(childviewHolder, subPosition);
            }
        }
        return true;
    }

    /**
     * A long press is reported with the same onItemClick call as a tap.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        long mCurrentTimeMillis = System.currentTimeMillis();
        long downTime = HomeActivity.downTime;

        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
            int subPosition = getSubPosition(mRecyclerView.getHeight(), Constants.kPUCurrentMeasureResultCellSum, e.getY());
            if (listener != null) {
                listener.onItemClick(holder, subPosition);
            }
        }
    }

    /**
     * Each measurement with an ID above 101000 takes one extra row before its cells; a row that
     * lands on such an extra row matches no cell and returns 0. For example, with entries of ID
     * 100500 having 2 cells and ID 102000 having 3 cells, rows 0 and 1 are cells 0 and 1, row 2 is
     * the extra row, and row 4 returns cell 1.
     */
    private int getSubPosition(int height, int kPUCurrentMeasureResultCellSum, float y) {
        if (kPUCurrentMeasureResultCellSum == 0) {
            return 0;
        }
        // For example, height 300 with 6 rows gives 50 px rows, and y = 120 falls in row 2. A y
        // below the last full row, in the integer-division remainder, goes to the last row.
        int subHeight = height / kPUCurrentMeasureResultCellSum;
        int index = kPUCurrentMeasureResultCellSum - 1;
        for (int i = 0; i < kPUCurrentMeasureResultCellSum; i++) {
            int offset = (i + 1) * subHeight;
            if (offset > y) {
                index = i;
                break;
            }
        }

        if (Constants.kPUCurrentMeasureResultList != null && Constants.kPUCurrentMeasureResultList.size() > 0) {
            int position = 0;
            for (int i = 0; i < Constants.kPUCurrentMeasureResultList.size(); i++) {
                if (Constants.kPUCurrentMeasureResultList.get(i).getMeasureID() > 101000) {
                    position++;
                }
                for (int j = 0; j < Constants.kPUCurrentMeasureResultList.get(i).getMeasureResultCells().size(); j++) {
                    if (position == index) {
                        return j;
                    }
                    position++;
                }
            }
        }
        return 0;
    }

    public interface IListener {
        void onItemClick(RecyclerView.ViewHolder holder, int subPosition);
    }
}
