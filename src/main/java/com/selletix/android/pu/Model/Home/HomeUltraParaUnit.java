/*
 * Groups every imaging parameter set of one image area into one object, and the serialization
 * model keeps a left and a right instance of it. Each nested group is built at field
 * initialization, so none starts null, while the boxed values start null until they are assigned
 * or copied. set overwrites this unit from another one, so a caller can snapshot or restore an
 * area's settings while the nested objects it has handed out keep their identity.
 */
package com.selletix.android.pu.Model.Home;

public class HomeUltraParaUnit {
    public HomeDeep homeDeep = new HomeDeep();
    public HomeParameterB homeParameterB = new HomeParameterB();
    public HomeParameterC homeParameterC = new HomeParameterC();
    public HomeParameterD homeParameterD = new HomeParameterD();
    public HomeParameterCWD homeParameterCWD = new HomeParameterCWD();
    public HomeParameterM homeParameterM = new HomeParameterM();
    public HomeParameterSNeedle parameterSNeedle = new HomeParameterSNeedle();
    public HomeColorROI homeColorROI = new HomeColorROI();
    public HomeSampleGatePW homeSampleGatePW = new HomeSampleGatePW();
    public HomeScanLineM homeScanLineM = new HomeScanLineM();
    public PUDeep puDeep = new PUDeep();
    public PUGain puGain = new PUGain();
    public PUBSteeringScan pubSteeringScan = new PUBSteeringScan();
    public PUTgc puTgc = new PUTgc();
    /**
     * focusPercent has no default and is null until set, so unboxing it before then throws a
     * NullPointerException.
     */
    public Float focusPercent;
    public PUFrequence puFrequence = new PUFrequence();
    /**
     * The color, PW and SNeedle PRF ranges are kept as separate objects, so changing one mode's
     * current value leaves the other two as they were.
     */
    public PUPRFValue puprfValueColor = new PUPRFValue();
    public PUPRFValue puprfValuePW = new PUPRFValue();
    public PUPRFValue puprfValueSNeedle = new PUPRFValue();
    /**
     * acousticPower, pixelRatio and wallFilter are boxed and start null, unlike the nested groups
     * above.
     */
    public Integer acousticPower;
    public Integer pixelRatio;
    public Integer wallFilter;
    public PUROIDegree puroiDegree = new PUROIDegree();
    public PUDVelocity pudVelocity = new PUDVelocity();
    public PUMVelocity pumVelocity = new PUMVelocity();
    public PUSampleVolume puSampleVolume = new PUSampleVolume();
    public PUSuperNeedleAngle puSuperNeedleAngle = new PUSuperNeedleAngle();
    public PUSNeedleAlphaB pusNeedleAlphaB = new PUSNeedleAlphaB();
    public PUSNeedleSensitivity pusNeedleSensitivity = new PUSNeedleSensitivity();
    /**
     * Only bLeftRightFlipMode starts true, so a fresh unit is flipped left to right while every
     * invert flag is off.
     */
    public boolean bUpDownInvertMode = false;
    public boolean bLeftRightFlipMode = true;
    public boolean colorInvertState = false;
    public boolean colorBarInvertState = false;
    public boolean pwUpDownInvertMode = false;
    public boolean isFHIMode = false;
    /**
     * superNeedleGain starts null, like the other boxed values.
     */
    public Integer superNeedleGain;
    public UltrasonicMode ultrasonicMode = new UltrasonicMode();
    public UltraShowControl ultraShowControl = new UltraShowControl();
    public PUDynamic puDynamic = new PUDynamic();
    public boolean isGrayCurveChromaMode = false;
    /**
     * Both direction values start at 1 and are plain ints, so they never hold null.
     */
    public int showIMTDirection = 1;
    public int showSonoMeasureDirection = 1;
    /**
     * highDensity and compound start true, while colorLineDensity, SRA, support2DSteer and
     * trapezoidMode start false.
     */
    public boolean highDensity = true;
    public boolean colorLineDensity = false;
    public boolean compound = true;
    public boolean SRA = false;
    public boolean support2DSteer = false;
    public boolean trapezoidMode = false;

    /**
     * Copies o into this object. Nested objects are updated in place through their own set()
     * methods, so the existing references stay valid. The list-backed parameters get fresh lists,
     * so later changes to o's lists do not reach this copy. Boxed and primitive values are
     * assigned directly. The object o and all of its nested objects must be non-null, or this
     * throws a NullPointerException. The field superNeedleGain is assigned directly like the other
     * boxed values.
     */
    public void set(HomeUltraParaUnit o){
        // Each nested group copies only its own fields, so the order of these calls does not
        // matter.
        this.homeDeep.set(o.homeDeep);
        this.homeParameterB.set(o.homeParameterB);
        this.homeParameterC.set(o.homeParameterC);
        this.homeParameterD.set(o.homeParameterD);
        this.homeParameterCWD.set(o.homeParameterCWD);
        this.homeParameterM.set(o.homeParameterM);
        this.parameterSNeedle.set(o.parameterSNeedle);
        this.homeColorROI.set(o.homeColorROI);
        this.homeSampleGatePW.set(o.homeSampleGatePW);
        this.homeScanLineM.set(o.homeScanLineM);
        this.puDeep.set(o.puDeep);
        this.puGain.set(o.puGain);
        this.pubSteeringScan.set(o.pubSteeringScan);
        this.puTgc.set(o.puTgc);
        // The Float reference is shared between the two units, which is harmless because Float is
        // immutable.
        this.focusPercent = o.focusPercent;
        this.puFrequence.set(o.puFrequence);
        this.puprfValueColor.set(o.puprfValueColor);
        this.puprfValuePW.set(o.puprfValuePW);
        this.puprfValueSNeedle.set(o.puprfValueSNeedle);
        this.acousticPower = o.acousticPower;
        this.pixelRatio = o.pixelRatio;
        this.wallFilter = o.wallFilter;
        this.puroiDegree.set(o.puroiDegree);
        this.pudVelocity.set(o.pudVelocity);
        this.pumVelocity.set(o.pumVelocity);
        this.puSampleVolume.set(o.puSampleVolume);
        this.puSuperNeedleAngle.set(o.puSuperNeedleAngle);
        this.pusNeedleAlphaB.set(o.pusNeedleAlphaB);
        this.pusNeedleSensitivity.set(o.pusNeedleSensitivity);
        this.bUpDownInvertMode = o.bUpDownInvertMode;
        this.bLeftRightFlipMode = o.bLeftRightFlipMode;
        this.colorInvertState = o.colorInvertState;
        this.colorBarInvertState = o.colorBarInvertState;
        this.pwUpDownInvertMode = o.pwUpDownInvertMode;
        this.isFHIMode = o.isFHIMode;
        this.superNeedleGain = o.superNeedleGain;
        // These three groups are also updated in place, so a view bound to this unit's
        // ultraShowControl sees the new flags without being rebound.
        this.ultrasonicMode.set(o.ultrasonicMode);
        this.ultraShowControl.set(o.ultraShowControl);
        this.puDynamic.set(o.puDynamic);
        this.isGrayCurveChromaMode = o.isGrayCurveChromaMode;
        this.showIMTDirection = o.showIMTDirection;
        this.showSonoMeasureDirection = o.showSonoMeasureDirection;
        this.highDensity = o.highDensity;
        this.colorLineDensity = o.colorLineDensity;
        this.compound = o.compound;
        this.SRA = o.SRA;
        this.support2DSteer = o.support2DSteer;
        this.trapezoidMode = o.trapezoidMode;
    }
}
