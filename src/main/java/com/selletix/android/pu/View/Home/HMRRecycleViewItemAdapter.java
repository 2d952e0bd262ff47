/*
 * Lays out a list of measurement results as rows, each with an index label, an optional bracketed
 * title, a close button and a nested vertical list of its result cells shown through
 * HMRRVIRecycleViewItemAdapter. On every bind it first measures the widest key and value text over
 * all results with a hidden text view's paint, and hands both widths to the nested adapter so the
 * columns line up across rows. It also adds each row's shown line count to the global
 * Constants.kPUCurrentMeasureResultCellSum, counting a position once until that counter is back at
 * 0, with countedPositions tracking what has been counted. setData resets the widths, the set and
 * the counter, and clicks from rows and nested cells go out through IListener.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.Helper.StringUtil;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

public class HMRRecycleViewItemAdapter extends RecyclerView.Adapter<HMRRecycleViewItemAdapter.ViewHolder>
{
	private List<PUMeasureResult> data = new ArrayList<>();
	/**
	 * The maximum widths only ever grow while binding and go back to 0 only in setData.
	 */
	private float maxWidthTextViewMRKey = 0;
	private float maxWidthTextViewMRValue = 0;
	/**
	 * Positions already added to the global line count since it was last reset to 0.
	 */
	private Set<Integer> countedPositions = new HashSet<>();

	/**********************************************************************************************/
	@Override
	public HMRRecycleViewItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated against the parent for layout params but not attached, since RecyclerView
		// attaches the holder's view itself.
		ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate
				(R.layout.home_mr_recycleview_item, parent, false));
		return holder;
	}

	public void setListener(IListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position)
	{
		// Widest key and value text across all results, so every item lines up
		for(PUMeasureResult measureResult : data){
			for (PUMeasureResultCell cell: measureResult.getMeasureResultCells()) {
				// The key text comes from the cell's own display value.
				String rkey_string = cell.getResultShowValue(context, cell);
				String rvalue_string = "";
				if (cell.isCalculatedItem()) {
					if (cell.isInvalideCalculated()) {
						rvalue_string = cell.getInvalidResultShowValue(context, cell);
					}
					else
					{
						// For these two string keys only, the calculated string goes through
						// StringUtil.formatStringForSpace before it is measured.
						if(!cell.getResultKeyStringKey().equals("measures_intrapartum_can") && !cell.getResultKeyStringKey().equals("measures_intrapartum_rmk")) {
							rvalue_string = UnitConversion.getInstance().getCalculatedResultString(cell);

						}else{
							rvalue_string = StringUtil.formatStringForSpace(UnitConversion.getInstance().getCalculatedResultString(cell));
						}
					}
				}

				// Falls back to the plain result string when the cell is not calculated or its
				// calculated text came out empty, unless the cell has no value set.
				if(rvalue_string == null || rvalue_string.isEmpty()){
					if(!cell.resultValueNotSet()){
						rvalue_string = UnitConversion.getInstance().getResultString(cell);
					}
				}

				// Measured with the hidden text view's paint so the widths use that view's text
				// size and typeface.
				float rkey_wid = viewHolder.textViewForCalculateWidth.getPaint().measureText(rkey_string);
				if(rkey_wid > maxWidthTextViewMRKey){
					maxWidthTextViewMRKey = rkey_wid;
				}

				float rvalue_wid = viewHolder.textViewForCalculateWidth.getPaint().measureText(rvalue_string);
				if(rvalue_wid > maxWidthTextViewMRValue){
					maxWidthTextViewMRValue = rvalue_wid;
				}
			}
		}

		final PUMeasureResult measureResult =  data.get(position);
		// HomeActivity also resets the count to 0 before a redraw, so every position counts again.
		if (Constants.kPUCurrentMeasureResultCellSum == 0) {
			countedPositions.clear();
		}
		// Set.add returns true only on the first insert, so firstBind is true the first time a
		// position binds after a reset; rebinding position 2 after a scroll returns false and
		// leaves the counter alone.
		final boolean firstBind = countedPositions.add(position);

		List<PUMeasureResultCell> cells = measureResult.getMeasureResultCells();
		if(cells != null){
			// A new nested adapter is made on every bind, so the listener set further down always
			// attaches to this new instance.
			viewHolder.recycleViewItemAdapter = new HMRRVIRecycleViewItemAdapter(context);
			// The shared widths are passed before the cells so the nested rows lay out with the
			// same column widths as every other row.
			viewHolder.recycleViewItemAdapter.setMeasureResultTextViewKeyValueWidth(maxWidthTextViewMRKey, maxWidthTextViewMRValue);
			viewHolder.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			viewHolder.recycleViewItemAdapter.setData(measureResult.getMeasureResultCells());
			viewHolder.recycleViewItemAdapter.notifyDataSetChanged();

			viewHolder.recyclerView.setAdapter(viewHolder.recycleViewItemAdapter);
			// Global running count of shown lines. It is added to on the first bind of each
			// position only, until setData or HomeActivity resets it to 0.
			if (firstBind) {
				// Each cell is one line, so a result with 3 cells adds 3.
				Constants.kPUCurrentMeasureResultCellSum += measureResult.getMeasureResultCells().size();
			}
		}

		// Locale.ENGLISH keeps ASCII digits whatever the device locale is.
		viewHolder.textViewIndex.setText(String.format(Locale.ENGLISH, "%d", measureResult.getIndex()));

		// The title is hidden for quick-measures package results, except for the one measure ID
		// tested here.
		if(Measures.isQuickMeasuresPackage(measureResult.getMeasureID()) && measureResult.getMeasureID() != 100017) {
			viewHolder.textViewTitle.setVisibility(View.GONE);

		}else {
			viewHolder.textViewTitle.setVisibility(View.VISIBLE);

			String value_string;
			// The side label comes from string resources and the whole title is wrapped in
			// brackets, e.g. "[ <left> <value> ]".
			if (measureResult.getLeftRight() == Measures.MeasurementLeftRight.Measurement_Left) {
				value_string = "[ " + context.getString(R.string.left) + " " + measureResult.getResultShowValue(context, measureResult) + " ]";

			} else if (measureResult.getLeftRight() == Measures.MeasurementLeftRight.Measurement_Right) {
				value_string = "[ " + context.getString(R.string.right) + " " + measureResult.getResultShowValue(context, measureResult) + " ]";

			} else {
				value_string = "[ " + measureResult.getResultShowValue(context, measureResult) + " ]";
			}

			viewHolder.textViewTitle.setText(value_string);
			// The title counts as one more line, so a 3-cell result with a title adds 4 in total.
			if (firstBind) {
				Constants.kPUCurrentMeasureResultCellSum += 1;
			}
		}

		if (listener != null) {
			viewHolder.buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reports the position captured when this row was bound.
					listener.onClickClearMeasureResultButton(position);
				}
			});

			viewHolder.recycleViewItemAdapter.setListener(new HMRRVIRecycleViewItemAdapter.IListener() {
				@Override
				public void onItemClick(View view, int position_child) {
					// The group index is read at click time with getLayoutPosition, and the nested
					// adapter supplies the child index.
					listener.onItemClick(view, viewHolder.getLayoutPosition(), position_child);
				}

				@Override
				public void onItemTouch(MotionEvent event) {
					if(listener != null){
						listener.onItemTouch(event);
					}
				}
			});
		}

		// The close button shows only while the result is selected.
		viewHolder.buttonClose.setVisibility(measureResult.isSelected()?View.VISIBLE:View.GONE);
	}

	/**********************************************************************************************/
	@Override
	public int getItemCount()
	{
		return data != null ? data.size() : 0;
	}
	
	/**********************************************************************************************/
	class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView textViewIndex;
		private TextView textViewForCalculateWidth;
		private RecyclerView recyclerView;
		private HMRRVIRecycleViewItemAdapter recycleViewItemAdapter;
		private ImageMarginButton buttonClose;
		private TextView textViewTitle;

		public ViewHolder(View view)
		{
			super(view);

			textViewIndex = view.findViewById(R.id.textview_index);
			textViewForCalculateWidth = view.findViewById(R.id.textview_for_calculte_width);
			recyclerView = view.findViewById(R.id.recycleview);
			buttonClose = view.findViewById(R.id.button_close);
			textViewTitle = view.findViewById(R.id.textview_title);
		}
	}

	/**********************************************************************************************/
	private Context context;


	/**
	 * Copies into the adapter's own list and clears the widths so the next bind measures them
	 * again from 0; it does not call notifyDataSetChanged itself.
	 */
	public void setData(List<PUMeasureResult> data) {
		this.data.clear();
		this.data.addAll(data);

		maxWidthTextViewMRKey = 0;
		maxWidthTextViewMRValue = 0;

		countedPositions.clear();
		// Resets the global count together with countedPositions, so every position adds its lines
		// again on its next bind.
		Constants.kPUCurrentMeasureResultCellSum = 0;
	}


	public HMRRecycleViewItemAdapter(Context context)
	{
		this.context = context;
	}

	/************************************************************************************/
	public interface IListener
	{
		/**
		 * position_group is the result row and position_child is the cell inside that row's nested
		 * list.
		 */
		void onItemClick(View view, int position_group, int position_child);
		void onItemTouch(MotionEvent event);
		void onClickClearMeasureResultButton(int position);

	}
	
	private IListener listener;


}
