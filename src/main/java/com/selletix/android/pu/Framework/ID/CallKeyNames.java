/*
 * Defines string constants for field names and result values. Their casing varies, with VALUE as
 * "Value" and RESULT as "result", so each must be spelled exactly as written.
 */
package com.selletix.android.pu.Framework.ID;

/**
 * 一些标识名
 */
public class CallKeyNames {
	public final static String VALUE = "Value";
	public final static String LIST = "List";
	public final static String RESULT = "result";
	public final static String RESULT_OK = "OK";
	public final static String RESULT_FAILED = "failed";
	public final static String TARGET = "target";
	public final static String DEGREES = "degrees";
	public final static String NAME = "Name";
	public final static String IP = "IP";
	/**
	 * Unlike its neighbours, the constant name is not all capitals, so references spell it Port.
	 */
	public final static String Port = "Port";
	public final static String TYPE = "type";
	public final static String STARTF = "StartF";
	public final static String FLOG = "Flog";
	public final static String ENDF = "EndF";

}
