/*
 * Contract for a formatter that turns a value and its unit into display text.
 */
package com.selletix.android.pu.Utils.Helper.Unit;

public interface IUnit {
    String getResultString(String type, double  value);
}
