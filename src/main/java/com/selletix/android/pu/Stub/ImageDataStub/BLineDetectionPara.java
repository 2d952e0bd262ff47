/*
 * Takes a snapshot at construction time of the beamformer line range, display depth and width,
 * probe geometry, flip mode and line-density flag, so any later change to them needs a new
 * instance. The constructor leaves the pixel buffers null for the caller to fill.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

//主要包含初始数据结构

public class BLineDetectionPara{
    public byte[] pixels;
    public int mWidth;
    public int mHeight;
    public int startLine;
    public int stopLine;
    public float waferLength;
    public float depthCM;
    public float waferRadius;
    public float widthCM;
    public float deepStartCM;
    public float convex_inner_angle; //凸阵角度
    public float convex_out_angle;

    /**
     * Package-private, like m_LineDensity, so only code in this package reads these two fields.
     */
    boolean isFlip;//是否左右翻转
    boolean m_LineDensity=false;

    public  byte[] pixel_in;//输入图

    public BLineDetectionPara(){
        DeviceManager manager = DeviceManager.getInstance();
        startLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StartLine").getIntValue();
        stopLine=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("StopLine").getIntValue();
        depthCM = manager.getDepthShowCM();
        widthCM = manager.getCurrentProbeWidthCM();
        deepStartCM = manager.getDepthStartCM();
        ProbeStruct para = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
        waferRadius =  para.waferRadius();
        waferLength =  para.waferLength();
        // Converts radians to degrees and doubles the result: a probe radius of 0.5 rad gives
        // about 28.65 degrees, stored as about 57.3.
        convex_inner_angle= (float)Math.toDegrees(manager.getCurrentProbeRadius())*2; //凸阵角度
        convex_out_angle = (float)Math.toDegrees(manager.getRadiusMaxRadius())*2;
        isFlip = (boolean)manager.currentIsBLeftRightFlipMode().getValue();
        m_LineDensity=ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("HighDensity").getBoobleValue();
    }
}
