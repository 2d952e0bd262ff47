/*
 * Base for the calculators that derive beamformer values. Subclasses implement calculate() and
 * read inputs by name. The int and double readers take values from the ControlStub singleton's
 * current parameters, not from the sonoParameters field passed in. Control-table access returns -1
 * or does nothing when no control data interface exists. The base debug() logs always; subclasses
 * shown override it with a flag.
 */
package com.selletix.android.pu.BeamFormer;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.BeamFormerParameters;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 *是所有参数计算类的基类，
 * 里面为参数计算时的常用函数(如：执行参数计算的入口函数 calculate() 、获得参数表中指定 id 的参数值)
 *
 */
public  abstract class BaseBFParameterCalculator {
	protected BeamFormerParameters sonoParameters;
	private static final String TAG = "BaseBFParameterCalculator";
	public BaseBFParameterCalculator(BeamFormerParameters paras) {
		this.sonoParameters = paras;
	}

	abstract public void calculate();
	
	protected int pIV(String name) {
		return ControlStub.ControlStubInterface()
				.getBeamFormerParameters().getParameter(name).getIntValue();
	}
	
	protected double pDV(String name) {
		return ControlStub.ControlStubInterface()
				.getBeamFormerParameters().getParameter(name).getDoubleValue();
	}
	
	protected int controlTableValue(String id) {
		if(ControlStub.ControlStubInterface().getControlDataInterface() == null) {
			return -1;
		}
		return ControlStub.ControlStubInterface().getControlDataInterface().getControlValue(id);
	}
	
	protected void setControlTableValue(String id, int value) {
		if(ControlStub.ControlStubInterface().getControlDataInterface() == null) {
			return;
		}
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(id, value);
	}
	protected void debug(String sMsg) {
		LogUtils.i(TAG, sMsg);
	}
}
