/*
 * Shows a preset button made of an icon and a title, with the icon shifted right by tx so it sits
 * just after the text. Touches left of tx are dropped before they reach the view, so only the icon
 * area and what lies right of it respond. A press dims both children to half alpha; on release
 * they go back to full alpha and the listener stored by setOnClickListener is called. tx is set
 * only in setTitle, so until then it is 0 and the whole width responds.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class HPresetButton extends RelativeLayout
{
	private OnClickListener onClickListener;
	private ImageView imageView;
	private TextView textView;
	private float tx;

	public HPresetButton(Context context)
	{
		this(context, null);
	}

	public HPresetButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HPresetButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.home_preset_button, this);

		imageView = findViewById(R.id.imageview);
		textView = findViewById(R.id.textview);
	}

	public void setTitle(String text)
	{
		textView.setText(text);

		float wid_text = textView.getPaint().measureText(text);
		// Button width minus text width minus a margin of 12 units scaled by xdpi/160; with xdpi
		// 320 the margin is 24 px, so a 200 px width and 100 px of text give tx = 76.
		tx = (getResources().getDimension(R.dimen.home_preset_button_width) - wid_text -
				getResources().getDisplayMetrics().xdpi / 160.0f * 12.0f);
		// Long titles would give a negative offset, so it is clamped to 0 and the icon stays at
		// its laid-out position.
		if (tx < 0.0f)
			tx = 0.0f;
		imageView.setTranslationX(tx);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Returning false for x ≤ tx means this view does not take the gesture, so the dimmed
		// state and the click never start there.
		if(event.getX() > tx) {
			return super.dispatchTouchEvent(event);
		}else{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// ACTION_MOVE keeps the pressed look; any other action, such as a cancel, restores it
		// without calling the listener.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				clickState();
				return true;

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_UP:
				normalState();

				if (onClickListener != null) {
					onClickListener.onClick(this);
				}

				return true;

			default:
				normalState();
				break;
		}

		return true;
	}

	/**
	 * Replaces View's click handling with a stored listener that is called only from ACTION_UP in
	 * onTouchEvent.
	 */
	public void setOnClickListener(OnClickListener listener)
	{
		onClickListener = listener;
	}

	private void normalState()
	{
		imageView.setAlpha(1.0f);
		textView.setAlpha(1.0f);
	}

	private void clickState()
	{
		imageView.setAlpha(0.5f);
		textView.setAlpha(0.5f);
	}

	private void disableState()
	{
		imageView.setAlpha(0.5f);
		textView.setAlpha(0.5f);
	}
}
