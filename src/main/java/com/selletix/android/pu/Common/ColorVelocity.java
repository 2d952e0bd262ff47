/*
 * Holds a top and bottom float pair in an NSDictionary so it can be read from and written back to
 * plist form, plus a visible flag kept outside the dictionary and so never included in toDic.
 * Setters write straight into the dictionary, and getters read it back, giving 0 for an absent or
 * null entry. load copies both values only when both keys are present.
 */
package com.selletix.android.pu.Common;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * 色彩速度
 */

public class ColorVelocity {

	private static final String TopStr = "top";
	private static final String BottomStr = "bottom";

	private boolean visible = false;

	private NSDictionary m_Dic = new NSDictionary();

	public ColorVelocity(){
		this.m_Dic.put(TopStr, (float)0);
		this.m_Dic.put(BottomStr, (float)0);
	}

	public ColorVelocity(NSDictionary dic){
		// If load rejects the input, both values are reset to 0; load may already have stored top
		// before finding a null bottom, so the reset keeps the pair from holding half-loaded data.
		if (!this.load(dic)) {
			this.setTop(0);
			this.setBottom(0);
		}
	}

	public void setTop(float top){
		this.m_Dic.put(TopStr, top);
	}

	public void setBottom(float bottom){
		this.m_Dic.put(BottomStr, bottom);
	}

	/**
	 * The key check and the null check both lead to 0, so callers cannot tell a missing value from
	 * a stored 0.
	 */
	public float top(){
		if (!this.m_Dic.containsKey(TopStr)) return 0;

		NSNumber number = (NSNumber) this.m_Dic.objectForKey(TopStr);
		if (number == null) {
			return (float)0;
		}else{
			return number.floatValue();
		}
	}

	public float bottom(){
		if (!this.m_Dic.containsKey(BottomStr)) return 0;

		NSNumber number = (NSNumber) this.m_Dic.objectForKey(BottomStr);
		if (number == null) {
			return (float)0;
		}else{
			return number.floatValue();
		}
	}

	public boolean load(NSDictionary dic){

		// Both keys are required up front; if either is missing, this object is left unchanged and
		// false is returned.
		if (!dic.containsKey(TopStr) || !dic.containsKey(BottomStr)){
			return false;
		}

		NSNumber number;

		number = (NSNumber)dic.objectForKey(TopStr);
		if (number == null) return false;
		this.setTop(number.floatValue());

		number = (NSNumber)dic.objectForKey(BottomStr);
		if (number == null) return false;
		this.setBottom(number.floatValue());

		return true;
	}

	public NSDictionary toDic(){
		return this.m_Dic;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

}
