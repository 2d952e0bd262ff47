/*
 * A RelativeLayout that inflates the home middle buttons layout into itself on construction and
 * adds no behaviour of its own.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selletix.android.pu.R;

public class HMiddleButtonsGroup extends RelativeLayout
{
	private Context context;

	public HMiddleButtonsGroup(Context context)
	{
		this(context, null);
	}

	public HMiddleButtonsGroup(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HMiddleButtonsGroup(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.home_middle_buttons_group, this);
	}
}
