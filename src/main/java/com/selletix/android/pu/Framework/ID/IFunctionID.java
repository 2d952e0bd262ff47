/*
 * Defines int operation codes grouped mostly by high byte: 0x01xx for parameter get and set,
 * 0x0300 to 0x0305 written in decimal as 768 to 773 for control-table work, 0x04xx for dynamic
 * probe data, 0x0500 and 0x06xx for probe status, 0x07xx for DICOM, and values up to 0x20 for
 * other actions. Every value in the class is currently distinct, so a new code must be checked
 * against both the hex and the decimal entries; a new 0x0010, for example, would collide with the
 * decimal 16 already used.
 */
package com.selletix.android.pu.Framework.ID;

/**
 * 定义各消息具体操作的功能ID静态常量.
 */

public class IFunctionID {
	/** 设置与探头通信状态 */
	public static final int CHSION_FUNCTION_ID_SET_SEND_TO_PROBE = 2;
	/** 获得与探头的通信状态. */
	public static final int CHSION_FUNCTION_ID_GET_SEND_TO_PROBE = 8;
	/** 更新控制表 */
	public static final int CHSION_FUNCTION_ID_UPDATE_CONTROL_TABLE = 3;
	public static final int CHSION_FUNCTION_ID_NOTIFY = 9;
	/**
	 * 768 is 0x0300, so this entry and the next five, 769 to 773, form one contiguous block
	 * written in decimal.
	 */
	public static final int CHSION_FUNCTION_ID_SEND_CONTROL_TABLE = 768;
	public static final int CHSION_FUNCTION_ID_SET_CONTROL_TABLE_VALUE = 769;
	public static final int CHSION_FUNCTION_ID_GET_CONTROL_TABLE_VALUE = 770;
	public static final int CHSION_FUNCTION_ID_GET_DEFAULT_VALUE = 771;
	public static final int CHSION_FUNCTION_ID_UPDATE_FREQ_MODE = 772;
	public static final int CHSION_FUNCTION_ID_UPDATE_DEFAULT_CONTROL = 773;
	/** 设置B线状态 */
	public static final int CHSION_FUNCTION_ID_SET_BLINE_STATUS = 10;
	/** 获取B线状态 */
	public static final int CHSION_FUNCTION_ID_GET_BLINE_STATUS = 11;
	/** 胸膜线厚度计算 */
	public static final int CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_FILE = 12;
	public static final int CHSION_FUNCTION_ID_PLEURAL_LINE_THICKNESS_FROM_IMAGE = 13;
	/** 捕获图像 */
	public static final int CHSION_FUNCTION_ID_CATCH_IMAGE = 15;
	/** B线图像参数 */
	public static final int CHSION_FUNCTION_ID_BLINE_IMAGE_PARAMETERS = 16;
	public static final int CHSION_FUNCTION_ID_CHANGE_PARAMETERS = 19;
	public static final int CHSION_FUNCTION_ID_DICOM_CHANGE_PARAMETERS = 21;

	/** 探头相关 */
	public static final int CHSION_FUNCTION_ID_GET_CONNECT_STATUS = 0x0500; // 获取探头连接状态
	public static final int CHSION_FUNCTION_ID_PROBE = 0x0601; // 请求获取探头参数
	public static final int CHSION_FUNCTION_ID_GET_PROBE_FPS = 0x0602; // 获取探头频率
	public static final int CHSION_FUNCTION_ID_RESET = 0x0603; // 重置探头
	public static final int CHSION_FUNCTION_ID_GET_PROBE_ANGLE_BIT = 0x0604; // 获取探头角度
	public static final int CHSION_FUNCTION_ID_UPDATE_ACOUSTIC_POWER = 0x0605; // 更新
																				// acoustic
																				// power

	public static final int CHSION_FUNCTION_ID_GET = 0x0100;
	public static final int CHSION_FUNCTION_ID_SET = 0x0101;
	public static final int CHSION_FUNCTION_ID_GET_INT_VALUE = 0x0102;
	public static final int CHSION_FUNCTION_ID_GET_MAX_VALUE = 0x0103;
	public static final int CHSION_FUNCTION_ID_GET_MIN_VALUE = 0x0104;
	public static final int CHSION_FUNCTION_ID_EVENT_SONO_PARAMETERS = 0x0105;

	public static final int CHSION_FUNCTION_ID_GET_DEFAULT_PRESET_PARAMETERS = 0x0106; // 获取默认预设置参数
	public static final int CHSION_FUNCTION_ID_GET_CURRENT_PRESET_PARAMETERS = 0x0107; // 获取当前预设置参数
	public static final int CHSION_FUNCTION_ID_GET_IMAGE_PARAMETERS = 0x0108; // 获取图像参数
	public static final int CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_PARAMETERS = 0x0109; // 设置图像缓冲参数
	/**
	 * 0x0110 is decimal 272, which follows 0x0109 (265), so no constant in this class uses 0x010A
	 * to 0x010F.
	 */
	public static final int CHSION_FUNCTION_ID_SET_IMAGE_BUFFER_INDEX = 0x0110;// 设置图像位置

	/** DICOM function begin */
	public static final int CHSION_FUNCTION_ID_DICOM_FILE_ELEMENTS = 0x0700;
	public static final int CHSION_FUNCTION_ID_DICOM_ADD_IMAGE = 0x0701; // 添加图片
	public static final int CHSION_FUNCTION_ID_DICOM_ADD_RGB = 0x0702;
	public static final int CHSION_FUNCTION_ID_DICOM_SEND_IMAGE_TO_DICOM_SERVER = 0x0703;
	public static final int CHSION_FUNCTION_ID_DICOM_SEND_VIDEO_TO_DICOM_SERVER = 0x0704;
	public static final int CHSION_FUNCTION_ID_DICOM_SEND_DICOM_FILE = 0x0705;

	public static final int CHSION_FUNCTION_ID_GET_DICOM_FILE_ELEMENTS = 0x0706;
	public static final int CHSION_FUNCTION_ID_DICOM_FIND_WORKLIST = 0x0707; // 查找worklist

	/** DICOM function end */

	public static final int CHSION_FUNCTION_ID_CLEAR_BUFFER = 0x0005; // 清空缓冲区

	public static final int CHSION_FUNCTION_ID_SAVE_PARAMETERS = 0x0011; // 保存预设参数

	public static final int CHSION_FUNCTION_ID_SAVE_CURRENT_PARAMETERS = 0x0012; // 保存当前参数

	public static final int CHSION_FUNCTION_ID_SET_AUTO_FREEZE = 0x0004;// 设置图像自动冻结

	public static final int CHSION_FUNCTION_ID_SAVE_USER_PRESET = 0x0016;// 保存用户预置

	public static final int CHSION_FUNCTION_ID_CREATE_NET_AND_USB = 0x0007;// 创建网络连接，创建USB连接

	/**
	 * This is the only constant here with the SELLETIX_ prefix, and 0x0020 is decimal 32, the
	 * largest of the small codes.
	 */
	public static final int SELLETIX_FUNCTION_ID_SET_AUTO_DOPPLER_STATUS = 0x0020;// 设置多普勒自动功能

	public static final int CHSION_FUNCTION_ID_CREATE_USER_PRESET = 0x0019;// 创建用户预设

	public static final int CHSION_FUNCTION_ID_SET_USER_PRESET = 0x0017;// 设置用户预置

	public static final int CHSION_FUNCTION_ID_UPDATE_DEFAULT_CONTROL_TABLE = 0x0018;// 更新默认的comtable

	/**
	 * 动态探头数据消息
	 */
	public static final int CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA = 0x0402;
	public static final int CHSION_FUNCTION_ID_UPDATE_DYN_PROBE = 0x0401;

	public static final int CHSION_FUNCTION_ID_RE_SEND_DYN_PROBE_DATA = 0x0403;

	public static final int CHSION_FUNCTION_ID_SEND_NEEDLE_DYN_PROBE_DATA = 0x0404;

	public static final int CHSION_FUNCTION_ID_SEND_DYN_PROBE_DATA_LIST = 0x0405;

	public static final int CHSION_FUNCTION_ID_CHANGE_PROBE = 0x0400;
}
