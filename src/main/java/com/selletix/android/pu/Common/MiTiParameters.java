/*
 * Holds four float values, each kept both in a field for the getters and in the inherited
 * dictionary so toDic can serialize it. Every setter updates both copies together, and load fills
 * all four through those setters. Until a value is set, its getter returns -1 and the dictionary
 * has no entry for it.
 */
package com.selletix.android.pu.Common;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * 安全参数
 */

public class MiTiParameters extends BaseParameter{
	private static final String MIStr = "MI";
	private static final String TISStr = "TIS";
	private static final String TIBStr = "TIB";
	private static final String TICStr = "TIC";

	/**
	 * -1 is only the field default and is never written to the dictionary, so toDic omits unset
	 * values.
	 */
	private float mi = -1;
	private float tis = -1;
	private float tib = -1;
	private float tic = -1;

	public void setMi(float mi){
		this.mi = mi;
		m_Dic.put(MIStr, mi);
	}

	public void setTis(float tis){
		this.tis = tis;
		m_Dic.put(TISStr, tis);
	}

	public void setTib(float tib){
		this.tib = tib;
		m_Dic.put(TIBStr, tib);
	}

	public void setTic(float tic){
		this.tic = tic;
		m_Dic.put(TICStr, tic);
	}

	public float getMi(){
		return this.mi;
	}

	public float getTis(){
		return this.tis;
	}

	public float getTib(){
		return this.tib;
	}

	public float getTic(){
		return this.tic;
	}

	public boolean load(NSDictionary dic){

		// All four keys must exist before anything is copied; a missing key leaves every value
		// untouched.
		if (!dic.containsKey(MIStr) || !dic.containsKey(TISStr) || !dic.containsKey(TIBStr) || !dic.containsKey(TICStr)) {
			return false;
		}

		NSNumber number;

		// If a lookup returns null, load stops and returns false, but values copied before it stay
		// set.
		number = (NSNumber)dic.objectForKey(MIStr);
		if (number == null) return false;
		this.setMi(number.floatValue());

		number = (NSNumber)dic.objectForKey(TISStr);
		if (number == null) return false;
		this.setTis(number.floatValue());

		number = (NSNumber)dic.objectForKey(TIBStr);
		if (number == null) return false;
		this.setTib(number.floatValue());

		number = (NSNumber)dic.objectForKey(TICStr);
		if (number == null) return false;
		this.setTic(number.floatValue());

		return true;
	}

}
