/*
 * Assigns int IDs to modules, skipping 2 to 4. No value equals the ordinal of the like-named
 * ModuleletID constant: Probe is 1 here but has ordinal 0 there.
 */
package com.selletix.android.pu.Framework.ID;

/**
 * 模块ID常量
 */
public class IModuleletID {
	public final static int CHSION_MODULE_ID_PROBE = 1; // 探头

	public final static int CHSION_MODULE_ID_CALC = 5; // 计算

	public final static int CHSION_MODULE_ID_REPORT = 6; // 报告

	public final static int CHSION_MODULE_ID_DICOM = 7; // DICOM

	public final static int CHSION_MODULE_ID_CONFIG = 8; // 配置

	public final static int CHSION_MODULE_ID_VIEW = 9; // View
}
