/*
 * Shows measurement packages on the home screen: a header text opens a ListPopupWindow of package
 * names, and the chosen package's measure items fill a left list and, for left/right packages, a
 * right list that two tab buttons switch between. A separate foldable section shows one other
 * package, set through setOtherMeasuresPakcage. current_position is the index into mData of the
 * shown package; the popup selection, setData and showMeasureItems all read or change it, and the
 * left list passes it on with each item click. Clicks are forwarded to OnMeasureItemListener, and
 * some also report whether the ultrasonic image area needs a screenshot. Until setData supplies
 * packages, showMeasureItems leaves the lists untouched.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.HighlightArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

public class HMeasurePackagesView extends RelativeLayout
{
	private TextView spinner_head;
	private Context context;
	/**
	 * The popup acts as the dropdown for spinner_head and is filled with package names in setData.
	 */
	private ListPopupWindow spinnerPopupWindow;
	private RelativeLayout rlLeftRight;
	private TextView buttonLeft;
	private TextView buttonRight;
	private RecyclerView recyclerView;
	private RecyclerView recyclerView_right;
	private HighlightArrayAdapter popupWindowAdapter;
	private List<PUMeasuresPackage> mData;
	private LinearLayout layoutOthers;
	private Button buttonOther;
	private RecyclerView recyclerViewOther;
	private ImageView imageViewFoldedOther;
	private HMPRecycleViewItemAdapter recycleViewItemAdapterOther;
	private HMPRecycleViewItemAdapter recycleViewItemAdapter;
	private HMPRecycleViewItemAdapter recycleViewItemAdapter_right;
	/**
	 * Index into mData of the package whose items are shown; setData sets it back to 0 when it is
	 * beyond the end of a new list.
	 */
	private int current_position;

	public HMeasurePackagesView(Context context)
	{
		this(context, null);
	}

	public HMeasurePackagesView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HMeasurePackagesView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// Inflated with this view as root, so the layout's children become children of this view
		// before findViewById runs.
		LayoutInflater.from(context).inflate(R.layout.home_measure_packages, this);
		this.context = context;

		spinner_head = findViewById(R.id.spinner_mp_head);
		rlLeftRight = this.findViewById(R.id.rl_lr);
		buttonLeft = this.findViewById(R.id.textview_left);
		buttonRight = this.findViewById(R.id.textview_right);
		recyclerView = this.findViewById(R.id.recycleview_mp);
		recyclerView_right = this.findViewById(R.id.recycleview_mp_right);

		layoutOthers = this.findViewById(R.id.layout_others);
		buttonOther = this.findViewById(R.id.button_click_other);
		recyclerViewOther = this.findViewById(R.id.recycleview_other);
		imageViewFoldedOther = this.findViewById(R.id.imageview_folded_other);

		// Runs after spinner_head is found, because the popup uses it as its anchor and click
		// target.
		initSpinnerPopup();

		buttonOther.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the other list open or closed.
				if (recyclerViewOther.getVisibility() == VISIBLE) {
					recyclerViewOther.setVisibility(GONE);

				} else {
					recyclerViewOther.setVisibility(VISIBLE);
				}

				// The arrow icon follows the visibility that was just set.
				imageViewFoldedOther.setImageResource((recyclerViewOther.getVisibility() == VISIBLE) ?
						R.drawable.ic_measure_to_folded : R.drawable.ic_measure_to_unfolded);
			}
		});

		recycleViewItemAdapterOther = new HMPRecycleViewItemAdapter(context);
		recyclerViewOther.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerViewOther.setAdapter(recycleViewItemAdapterOther);
		// In the other section, the view-variant click goes to onOtherMeasureItemClick, while the
		// index-only variant goes to onMeasureItemClick and asks for a screenshot only when the
		// group equals the one ID tested here.
		recycleViewItemAdapterOther.setOnItemClickListener(new HMPRecycleViewItemAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position_group, int position_child)
			{
				if (onMeasureItemListener != null) {
					onMeasureItemListener.onOtherMeasureItemClick(position_group, position_child);
				}
			}

			@Override
			public void onItemClick(int position_group, int position_child)
			{
				if (onMeasureItemListener != null) {
					onMeasureItemListener.onMeasureItemClick(position_group, position_child);
					onMeasureItemListener.onNeedScreenshotUltrasonicImageArea(position_group == 107008);
				}
			}
		});

		recycleViewItemAdapter = new HMPRecycleViewItemAdapter(context);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(recycleViewItemAdapter);
		recycleViewItemAdapter.setOnItemClickListener(new HMPRecycleViewItemAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position_group, int position_child)
			{
				// Left list clicks are dropped while the listener reports it is busy; the last
				// argument is false for the isBiometer parameter.
				if (onMeasureItemListener != null && !onMeasureItemListener.isBusy()) {
					onMeasureItemListener.onMeasureItemClick(current_position, position_group, position_child, false);

					// Looks up the clicked item in the shown package, and the screenshot flag is
					// true only for the measure IDs listed here.
					PUMeasuresPackage current_mp = mData.get(current_position);
					PUMeasureItem mi = current_mp.getMeasureItems().get(position_group);

					onMeasureItemListener.onNeedScreenshotUltrasonicImageArea(mi.measure_id == 102003 || mi.measure_id == 102007 ||
							mi.measure_id == 114008 || mi.measure_id == 100010 || mi.measure_id == 100011 || mi.measure_id == 101008 || mi.measure_id == 101009 || mi.measure_id == 101010 || mi.measure_id == 101011 || mi.measure_id == 106004 || mi.measure_id == 106003);
				}
			}

			@Override
			public void onItemClick(int position_group, int position_child)
			{
				if (onMeasureItemListener != null) {
					onMeasureItemListener.onMeasureItemClick(position_group, position_child);
					onMeasureItemListener.onNeedScreenshotUltrasonicImageArea(position_group == 107008);
				}
			}
		});


		recycleViewItemAdapter_right = new HMPRecycleViewItemAdapter(context);
		recyclerView_right.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView_right.setAdapter(recycleViewItemAdapter_right);
		recycleViewItemAdapter_right.setOnItemClickListener(new HMPRecycleViewItemAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position_group, int position_child)
			{
				if (onMeasureItemListener != null) {
					// Right list clicks pass true for isBiometer, skip the busy check and send no
					// screenshot flag.
					onMeasureItemListener.onMeasureItemClick(current_position, position_group, position_child, true);
				}
			}

			@Override
			public void onItemClick(int position_group, int position_child)
			{
				if (onMeasureItemListener != null) {
					onMeasureItemListener.onMeasureItemClick(position_group, position_child);
				}
			}
		});

		buttonLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onLeftButtonClicked();
			}
		});

		buttonRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onRightButtonClicked();
			}
		});
		// The left tab starts selected, so later onLeftButtonClicked calls return early until the
		// right tab has been chosen.
		buttonLeft.setSelected(true);

		current_position = 0;
		// mData is still null here, so this call leaves the lists empty.
		showMeasureItems();
	}

	public void setOnMeasureItemListener(OnMeasureItemListener onMeasureItemListener)
	{
		this.onMeasureItemListener = onMeasureItemListener;
	}

	public void setOtherMeasuresPakcage(PUMeasuresPackage mp)
	{
		// A null package hides the whole other section and leaves its list as it was.
		layoutOthers.setVisibility((mp == null) ? View.GONE : View.VISIBLE);

		if (mp != null) {
			recycleViewItemAdapterOther.setData(mp.getMeasureItems());
			recycleViewItemAdapterOther.notifyDataSetChanged();
		}

	}

	private void initSpinnerPopup()
	{
		spinnerPopupWindow = new ListPopupWindow(context);
		spinnerPopupWindow.setAnchorView(spinner_head);
		// Modal, so a touch outside dismisses the popup instead of reaching the views behind it.
		spinnerPopupWindow.setModal(true);

		spinner_head.setOnClickListener(view ->
		{
			if (spinnerPopupWindow.isShowing()) {
				spinnerPopupWindow.dismiss();

			} else {
				spinnerPopupWindow.show();
			}
		});

		spinnerPopupWindow.setOnItemClickListener((parent, view, position, id) ->
		{
			// The position is stored even when it is out of range; the listener and header are
			// updated only for a valid index, and showMeasureItems checks the range itself.
			spinnerPopupWindow.dismiss();
			current_position = position;

			if (onMeasureItemListener != null && mData != null && position < mData.size()) {
				PUMeasuresPackage mp = mData.get(current_position);
				onMeasureItemListener.onMeasuresPackgeSelected(mp.getPackageID());
			}

			if (mData != null && position < mData.size()) {
				updateSpinnerDisplay(context.getString(mData.get(position).getPackageNameResourceID()), position);
			}

			showMeasureItems();
		});
	}

	/**
	 * A null list keeps the previous packages but still rebuilds the popup adapter and refreshes
	 * the display from them.
	 */
	public synchronized void setData(List<PUMeasuresPackage> data)
	{
		if (data != null) {
			if (mData != null) {
				mData.clear();
			} else {
				mData = new ArrayList<>();
			}
			mData.addAll(data);
		}

		if (mData != null) {
			int size = mData.size();
			String[] array = new String[size];
			int i = 0;
			for (PUMeasuresPackage mp : mData) {
				// Names are resolved from each package's string resource ID in list order, so
				// popup position i matches mData index i.
				array[i++] = context.getString(mp.getPackageNameResourceID());
			}

			// A new adapter is made each time, so the checked row is set again below through
			// updateSpinnerDisplay.
			popupWindowAdapter = new HighlightArrayAdapter(context, R.layout.home_spinner_dropdown_item, array);
			spinnerPopupWindow.setAdapter(popupWindowAdapter);

			if (size > 0) {
				// Keeps the index valid for a shorter list: with current_position 5 and a new size
				// of 3 it becomes 0.
				if (current_position >= size) {
					current_position = 0;
				}

				updateSpinnerDisplay(array[current_position], current_position);
			}

			showMeasureItems();
		}
	}

	/**
	 * Sets the header text and marks the same row as checked in the popup; each step is skipped
	 * when its view or adapter is not there yet.
	 */
	private void updateSpinnerDisplay(String head, int position)
	{
		if (spinner_head != null) {
			spinner_head.setText(head);
		}

		if (popupWindowAdapter != null) {
			popupWindowAdapter.setCheckedPosition(position);
		}
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);

		// Hiding this view also closes an open popup, which would otherwise stay on screen
		// anchored to a hidden header.
		if (visibility != VISIBLE) {
			if (spinnerPopupWindow != null) {
				if (spinnerPopupWindow.isShowing()) {
					spinnerPopupWindow.dismiss();
				}
			}
		}
	}

	private void showMeasureItems()
	{
		if (mData != null && mData.size() > current_position) {
			PUMeasuresPackage mp = mData.get(current_position);

			// The left/right tab row shows only for packages that have left and right items.
			rlLeftRight.setVisibility(mp.isLeftRight() ? View.VISIBLE : View.GONE);

			recycleViewItemAdapter.setData(mp.getMeasureItems());
			recycleViewItemAdapter.notifyDataSetChanged();

			if (mp.isLeftRight()) {
				// The right list is refilled only for left/right packages; for other packages it
				// keeps its old items while the tab row is hidden.
				recycleViewItemAdapter_right.setData(mp.getRightMeasureItems());
				recycleViewItemAdapter_right.notifyDataSetChanged();
			}

			// Each package change switches back to the left tab, which does nothing if that tab is
			// already selected.
			onLeftButtonClicked();
		}
	}

	/**
	 * Redraws all three lists from their current data without changing what is shown.
	 */
	public void refreshRecycleView()
	{
		recycleViewItemAdapter.notifyDataSetChanged();
		recycleViewItemAdapter_right.notifyDataSetChanged();
		recycleViewItemAdapterOther.notifyDataSetChanged();
	}

	private void onLeftButtonClicked()
	{
		// Returning early makes repeated taps on the selected tab do nothing.
		if (buttonLeft.isSelected()) {
			return;
		}

		buttonLeft.setSelected(true);
		buttonRight.setSelected(false);
		recyclerView.setVisibility(VISIBLE);
		recyclerView_right.setVisibility(GONE);
	}

	private void onRightButtonClicked()
	{
		if (buttonRight.isSelected()) {
			return;
		}

		buttonRight.setSelected(true);
		buttonLeft.setSelected(false);
		recyclerView_right.setVisibility(VISIBLE);
		recyclerView.setVisibility(GONE);
	}

	/*
     * **************************************************************************************************
     * OnMeasureItemListener
     * **************************************************************************************************
     */
	public interface OnMeasureItemListener
	{
		boolean isBusy();

		void onNeedScreenshotUltrasonicImageArea(boolean need);

		void onOtherMeasureItemClick(int index_package, int position);

		void onMeasureItemClick(int current_position, int position);

		/**
		 * position is the shown package index, index_measure and position_measure locate the item,
		 * and isBiometer tells which list it came from.
		 */
		void onMeasureItemClick(int position, int index_measure, int position_measure, boolean isBiometer);

		void onMeasuresPackgeSelected(int packageID);
	}

	OnMeasureItemListener onMeasureItemListener;

}
