/*
 * Work order kinds; feedback orders store FEEDBACK.name() as their type.
 */
package com.selletix.android.pu.View.Setting.remoteservice;

/**
 * 工单类型：维修反馈，产品反馈
 */
public enum REPOTYPE {
    REPAIR,FEEDBACK
}
