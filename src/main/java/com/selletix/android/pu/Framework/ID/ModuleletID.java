/*
 * ModuleID_COUNT is last, so its ordinal, 6, counts the modules before it.
 */
package com.selletix.android.pu.Framework.ID;

/**
 * 记录模块的ID
 */
public enum ModuleletID

{
	ModuleID_Probe
	, ModuleID_Calc

	, ModuleID_Report, ModuleID_DICOM, ModuleID_Cofig, ModuleID_View,

	ModuleID_COUNT
}
