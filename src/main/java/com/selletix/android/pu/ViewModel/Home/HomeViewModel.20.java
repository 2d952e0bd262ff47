package com.selletix.android.pu.ViewModel.Home;
import android.graphics.Point;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.HomeZoomIndicator;
import com.selletix.android.pu.Model.Home.PUScanMode;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoPrfCallBackInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ROIData;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HomeViewModel extends ViewModel implements IHVMListener, DeviceAlarmCallBack {
    private static final String TAG;

    private DeviceManager deviceManager;

    private boolean isFreezed;

    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();

    private HomeUltraParaUnit homeUltraParaUnitLT = new HomeUltraParaUnit();
    private HomeUltraParaUnit homeUltraParaUnitRT = new HomeUltraParaUnit();

    private boolean remote_control_mode = false;


    private MutableLiveData<HomeZoomIndicator> mHomeZoomIndicator = new MutableLiveData<>();
    private MutableLiveData<HShowControl> mHShowControl = new MutableLiveData<>();
    /**
     * action to control view's visibility
     */
    private HShowControl homeShowControl = new HShowControl();
    /**
     * 记录缩放指示器的值
     */
    private HomeZoomIndicator homeZoomIndicator = new HomeZoomIndicator();

    /**
     * Result 0 steps the PW PRF index up by one. Any other result steps it down by one, but only
     * if the larger Doppler extent uses less than 0.66 of the room on its side of the baseline.
     * The index only moves inside [min, max] inclusive, and nothing is sent in remote control
     * mode.
     */
    private void onAutoAdjustPrf(AutoPrfCallBackInfo info) {
        if (info.getResult() == 0) {
            int index = currentPUPRFValuePW().current + 1;
            if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                LogUtils.d(TAG, "onAutoAdjustPrf: increase to " + index);
                if (!remote_control_mode) {
                    deviceManager.setPWPrfIndex(index);
                }
            }
        } else {
            if (info.getPwpixels1() > info.getPwpixels2()) {
                if (info.getPwpixels1() < info.getBaseLineY() * 0.66F) {
                    int index = currentPUPRFValuePW().current - 1;
                    if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                        LogUtils.d(TAG, "onAutoAdjustPrf: decrease to " + index);
                        if (!remote_control_mode) {
                            deviceManager.setPWPrfIndex(index);
                        }
                    }
                }
            } else {
                // pwpixels1 is measured against baseLineY and pwpixels2 against image_height -
                // baseLineY. Example: with baseline 200 and height 500, the limits are 132 and 198
                // pixels.
                if (info.getPwpixels2() < (info.getImage_height() - info.getBaseLineY()) * 0.66F) {
                    int index = currentPUPRFValuePW().current - 1;
                    if (index >= currentPUPRFValuePW().min && index <= currentPUPRFValuePW().max) {
                        LogUtils.d(TAG, "onAutoAdjustPrf: decrease to " + index);
                        if (!remote_control_mode) {
                            deviceManager.setPWPrfIndex(index);
                        }
                    }
                }
            }
        }
    }

    /**
     * The steps must run in this order. The ROI degree is applied first because the later maths
     * reads the angle at degree_index_to. Half lines and half depth keep their current values;
     * only the mid line and mid depth move.
     */
    private void onAutoAdjustPWFocus(AutoDopplerCallbackInfo info) {
        int degree_index_to = calculateDegreeIndexByVesselAngle(info.getAngle());
        int degree_index_from = currentPUROIDegree().current_ROI_degree_index;
        //1.设置ROI的角度
        LogUtils.d(TAG, "onAutoAdjustPWFocus: degree_index_to " + degree_index_to);
        if (degree_index_from != degree_index_to) {
            deviceManager.changeROIDegreeIndex(degree_index_to);
        }

        //2. 在这个角度下，设置ROI的线数和深度
        ROIData roiData = new ROIData();
        roiData.setRoiHalfLines(currentHomeColorROI().roi_lines_2);
        roiData.setRoiHalfDepthMM(currentHomeColorROI().roi_depth_mm_2);


        //--------------------------------------------- 计算方式 --------------------------------------
        //roi中心线的角度
        int angle = currentPUROIDegree().sorted_degrees_supported.get(degree_index_to);
        float k = (float) Math.tan(-Math.toRadians(angle));

        //根据算法回调的点计算所选定血管的中心点
        float vesselMidPointX = info.getX();
        float vesseMidPointY = info.getY();

        double centerPointXOnCenterLine = vesselMidPointX - vesseMidPointY * k;

        // Pixels per mm is container_height / (current_deep * 10), with current_deep in cm.
        // Example: 800 px at 8 cm is 10 px/mm, so y 200 becomes 20 mm.
        float realDepthFocusMM = vesseMidPointY / (currentHomeDeep().container_height / (currentHomeDeep().current_deep * 10.0f));

        // 128 is the middle of the 256 lines set in calculateHomeDeep. The int cast truncates
        // toward zero. Example: width 1000, pixel_line 2, x 335.3 gives 128 - 82 = 46.
        int lineFocus = 128 - (int) ((currentHomeDeep().container_width / 2.0f - centerPointXOnCenterLine) / currentHomeDeep().pixel_line);

        roiData.setRoiMidLine(lineFocus);
        roiData.setRoiMidDepthMM(realDepthFocusMM);
        LogUtils.d(TAG, "onAutoAdjustPWFocus: roi data " + roiData.toString());

        deviceManager.setColorROI(roiData);

        //3. 在这个角度下，设置取样门的深度，门高

        if (currentUltrasonicMode().haveModeDPrepare()) {
            HomeDeep _homeDeep = currentHomeDeep();
            LogUtils.d(TAG, "onAutoAdjustPWFocus: container_height-->" + _homeDeep.image_height +
                    " container_width--->" + _homeDeep.image_width);
            int currentSampleVolumeIndex = currentPUSampleVolume().current_sample_volume_index;

            // The negated angle turns the degree back to the sign used for k.
            int _d_sample_index = calculateGateHeight(info, _homeDeep, -angle);
            if (currentSampleVolumeIndex != _d_sample_index) {
                deviceManager.setCurrentSampleVolumeIndex(_d_sample_index);
            }
            float topFromDeepCM = info.getY();
            // This scale uses image_height, while the ROI depth above used container_height.
            float topFromDeepRealMM = topFromDeepCM / (_homeDeep.image_height / (_homeDeep.current_deep * 10.0f));
            float sample_volume = currentPUSampleVolume().supported_sample_volumes.get(_d_sample_index);

            // The gate is centred on the vessel. Example: a 20 mm centre with a 4 mm volume starts
            // at 18 mm.
            float startDeepRealMM = topFromDeepRealMM - sample_volume / 2;
            deviceManager.setDopplerStartDepthMM(startDeepRealMM);

            int scanLine = 128 - (int) ((_homeDeep.container_width / 2.0f - (vesselMidPointX - vesseMidPointY * k)) / _homeDeep.pixel_line);
            LogUtils.d(TAG, "onAutoAdjustPWFocus: after calculate scanLine " + scanLine + " start Depth MM " + startDeepRealMM);
            deviceManager.setDScanLine(scanLine);

            //4. 在这个角度下，设置取样门的角度
            int _d_stree_index = calculateAngleIndexByVesselAngle(info.getAngle(), angle);
            LogUtils.d(TAG, "onAutoAdjustPWFocus: DopplerTheta " + _d_stree_index);
            // Theta is only sent when it differs from the device's current value.
            if (_d_stree_index != deviceManager.getDopplerThetaValue()) {
                deviceManager.setDopplerTheta(_d_stree_index);
            }
        }
    }

    /**
     * Returns an index into supported_sample_volumes, which must not be empty. distanceMM holds
     * twice the centre-to-edge distance in pixels. If the edge point equals the centre, 0/0 gives
     * NaN, every comparison fails and index 0 is returned.
     */
    private int calculateGateHeight(AutoDopplerCallbackInfo info, HomeDeep _parame, int angle) {
        float x = info.getX();
        float y = info.getY();
        float x_edge = info.getX_edge();
        float y_edge = info.getY_edge();

//---------------------------------- 计算门高 ------------------------------
        //中心点到边界点距离的两倍
        Double distanceMM = Math.sqrt(Math.pow(Math.abs(x - x_edge), 2.0) + Math.pow(Math.abs(y - y_edge), 2.0)) * 2.0d;
        //计算边界点和中心点在y轴方向的距离
        double vessel_height_mm = Math.abs(y - y_edge);
        double vessel_height_angle_current = Math.asin(vessel_height_mm / distanceMM);
        double _d_stree_angle_radius = Math.toRadians(angle);
        if (x_edge > x) {
            _d_stree_angle_radius += vessel_height_angle_current;
        } else {
            _d_stree_angle_radius = vessel_height_angle_current - _d_stree_angle_radius;
        }
        // Example: a doubled distance of 100 px with sine 0.5 gives 33.3 px, which is 3.33 mm at
        // 10 px/mm.
        double gateHeightMM = Math.sin(_d_stree_angle_radius) * distanceMM * 2d / 3d / (currentHomeDeep().container_height / (currentHomeDeep().current_deep * 10.0f));
        double minVolume = Math.abs(gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(0).floatValue());
        int ainIndex = 0;
        for (int i = 0; i < currentPUSampleVolume().supported_sample_volumes.size(); i++) {
            if (Math.abs(gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(i).floatValue())
                    < minVolume) {
                minVolume = gateHeightMM - currentPUSampleVolume().supported_sample_volumes.get(i).floatValue();
                ainIndex = i;
            }
        }
        LogUtils.d(TAG, "calculateGateHeight: gateHeightMM " + gateHeightMM + " ainIndex " + ainIndex);

        return ainIndex;
    }

    /**
     * The cast truncates toward zero, so 12.7 becomes 12 and -12.7 becomes -12. Index 0 is
     * compared with the truncated value. From index 1 on, a value of 0 is compared as -10. The
     * strict < keeps the earlier index on a tie. The list must not be empty.
     */
    private int calculateDegreeIndexByVesselAngle(float vessel_angle) {
        int intValue = (int) vessel_angle;
        int minDegreeSubValue = Math.abs(intValue - currentPUROIDegree()
                .sorted_degrees_supported.get(0));
        int degree_index_to = 0;
        for (int j = 1; j < currentPUROIDegree()
                .sorted_degrees_supported.size(); j++) {
            if (intValue == 0) intValue = -10;
            int temd = Math.abs(intValue - currentPUROIDegree()
                    .sorted_degrees_supported.get(j));
            if (temd < minDegreeSubValue) {
                minDegreeSubValue = temd;
                degree_index_to = j;
            }
        }
        return degree_index_to;
    }

    /**
     * Computes |round(vessel)| - (90 - degree), clamps it to [-60, 60], and flips the sign for a
     * positive vessel angle. Example: vessel 30 with degree 10 gives -50, flipped to 50; vessel
     * -30 gives -50.
     */
    private int calculateAngleIndexByVesselAngle(float angle_vessel, int angle_degree) {

        int deltaEF_Line = Math.abs(Math.round(angle_vessel)) - (-angle_degree + 90);
        if (deltaEF_Line > 60) {
            deltaEF_Line = 60;
        } else if (deltaEF_Line < -60) {
            deltaEF_Line = -60;
        }
        LogUtils.d(TAG, "calculateAngleIndexByVesselAngle: " + deltaEF_Line);
        int ret = deltaEF_Line;
        if (angle_vessel > 0) {
            ret = -ret;
        }

        return ret;
    }

    /**
     * Works in place, so the list must support Iterator.remove. Null, empty and single-element
     * lists are left alone. A point is dropped only when its x equals the last kept point, so only
     * runs of equal x collapse: x 1,1,2,1 becomes 1,2,1.
     */
    public void removeDuplicateX(List<Point> list) {
        if (list == null || list.size() == 0 || list.size() == 1) {
            return;
        }
        // 第一次循环留下一个
        Point remain = null;
        // 因为等会要用到iterator.remove()方法, 所以这里必须用迭代器
        Iterator<Point> iterator = list.iterator();
        Point next = iterator.next();
        remain = next;
        while (iterator.hasNext()) {
            Point next2 = iterator.next();
            if (next2.x == remain.x) {
                iterator.remove();
            } else {
                remain = next2;
            }
        }
    }

    /**
     * The stored mode is refreshed before the listeners that read it.
     */
    private void onModeChanged(PUScanMode mode) {
        updateUltrasonicMode();
        onUltrasonicModeChanged();
        onModifyMeasurePackages();
    }

    private void onChangeDeep(HomeUltraParaUnit _paraUnit) {
        // While images are shared, this returns before any field is touched, so homeDeep keeps its
        // earlier values.
        if (DeviceManager.getInstance().isImagesSharing()) {
            //如果是远程共享模式，就不修改深度相关的参数了
            return;
        }
        //设置深度
        float depth_cm = deviceManager.getDepthShowCM();

        //设置探头宽度cm
        float _probe_width_cm = deviceManager.getCurrentProbeWidthCM();

        float depth_start_cm = deviceManager.getDepthStartCM();

        _paraUnit.homeDeep.depth_start_cm = depth_start_cm;
        _paraUnit.homeDeep.depth_cm = depth_cm;
        _paraUnit.homeDeep.probe_width_cm = _probe_width_cm;
        _paraUnit.homeDeep.convex_curvature_radius = deviceManager.getWaferRadius() * 10;
        // Both angles come from radians and are doubled into full degrees.
        _paraUnit.homeDeep.convex_inner_angle = (float) Math.toDegrees(deviceManager.getCurrentProbeRadius()) * 2;
        _paraUnit.homeDeep.convex_out_angle = (float) Math.toDegrees(deviceManager.getRadiusMaxRadius()) * 2;
        // The _real fields keep the device values. scan_start_line and scan_stop_line may be
        // narrowed later by calculateHomeDeep.
        _paraUnit.homeDeep.scan_start_line_real = deviceManager.getImageScanLineStart();
        _paraUnit.homeDeep.scan_stop_line_real = deviceManager.getImageScanLineStop();
        _paraUnit.homeDeep.scan_start_line = deviceManager.getImageScanLineStart();
        _paraUnit.homeDeep.scan_stop_line = deviceManager.getImageScanLineStop();
        _paraUnit.homeDeep.current_deep = depth_cm;
        currentHomeParameterB().deep = depth_cm;

        checkShowZoomIndicator(_paraUnit.homeDeep.scale);
        //取样门的内容
        // 所选ROI的角度
        ROIData colorROI = deviceManager.getColorROI();
        _paraUnit.homeColorROI.roi_center_line = colorROI.getRoiMidLine();
        _paraUnit.homeColorROI.roi_lines_2 = colorROI.getRoiHalfLines();
        _paraUnit.homeColorROI.roi_focus_depth_mm = (float) colorROI.getRoiMidDepthMM();
        _paraUnit.homeColorROI.roi_depth_mm_2 = (float) colorROI.getRoiHalfDepthMM();
        // If an index is out of range, roi_inclination and gate_height_mm keep their previous
        // values.
        if (_paraUnit.puroiDegree.sorted_degrees_supported.size() > _paraUnit.puroiDegree.current_ROI_degree_index) {
            _paraUnit.homeColorROI.roi_inclination = _paraUnit.puroiDegree.sorted_degrees_supported
                    .get(_paraUnit.puroiDegree.current_ROI_degree_index);
        }
        _paraUnit.homeSampleGatePW.steer = _paraUnit.homeColorROI.roi_inclination;

        _paraUnit.homeSampleGatePW.baseline_index = 6 - deviceManager.getBaseLine().getIntValue();
        _paraUnit.homeSampleGatePW.max_value_cms = deviceManager.getDMaxVelCMS().getFloatValue();
        _paraUnit.homeSampleGatePW.angle = -deviceManager.getDopplerTheta().getIntValue();
        _paraUnit.homeSampleGatePW.scan_line = deviceManager.getDScanLine().getIntValue();
        _paraUnit.homeSampleGatePW.gate_start_depth_mm = deviceManager.getDopplerStartDepthMM().getFloatValue();
        if (_paraUnit.puSampleVolume.supported_sample_volumes.size() > _paraUnit.puSampleVolume.current_sample_volume_index) {
            _paraUnit.homeSampleGatePW.gate_height_mm = _paraUnit.puSampleVolume.supported_sample_volumes
                    .get(_paraUnit.puSampleVolume.current_sample_volume_index);
        }
        _paraUnit.homeSampleGatePW.prf = deviceManager.getCurrentSampleRateDopRealValue();
        _paraUnit.homeSampleGatePW.wallfilter = deviceManager.getWallFilterDop();
        currentHomeScanLineM().scan_line = deviceManager.getMScanLine();
        // home_deep计算开始
        calculateHomeDeep(_paraUnit);

    }

    /**
     * depth_cm and depth_cm + depth_start_cm must be non-zero. isConvex is true when
     * convex_out_angle is below 0.001.
     */
    private void calculateHomeDeep(HomeUltraParaUnit _paraUnit) {
        boolean isConvex = _paraUnit.homeDeep.convex_out_angle < 0.001;
        _paraUnit.homeDeep.lines = 256;
        float width_to_deep = _paraUnit.homeDeep.probe_width_cm / _paraUnit.homeDeep.depth_cm;
        if (!_paraUnit.ultrasonicMode.haveModeD() && !_paraUnit.ultrasonicMode.haveModeM() &&
                !_paraUnit.ultrasonicMode.haveModeCWD()) {
            // Container height is split between the skipped start depth and the shown depth.
            // Example: 800 px, depth 8, start 2 gives image height 640 and deep_start 160. A probe
            // width of 4 then gives width 320 and pixel_line 1.25.
            float image_height = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.deep_start = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.image_width = image_height * width_to_deep;
            _paraUnit.homeDeep.image_height = image_height;

            _paraUnit.homeDeep.pixel_line = _paraUnit.homeDeep.image_width / _paraUnit.homeDeep.lines;

            if (isConvex && width_to_deep > 1.0f) {

                // The count is made even so start and stop sit symmetric about 128. Example: a
                // ratio of 1.5 gives 170 lines, spanning 85 to 213.
                int show_lines = (int) (_paraUnit.homeDeep.lines / width_to_deep);
                //必须是 2 的倍数
                if (show_lines % 2 != 0) {
                    show_lines -= 1;
                }
                _paraUnit.homeDeep.scan_start_line = 128 - show_lines / 2;
                _paraUnit.homeDeep.scan_stop_line = 128 + show_lines / 2;
            }
        } else {
            // For modes with D, M or CW-D, the image height becomes half the container width.
            float image_width = _paraUnit.homeDeep.container_width / 2;
            float image_height = image_width - image_width * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            image_width = image_height * width_to_deep;
            _paraUnit.homeDeep.container_height = _paraUnit.homeDeep.container_width / 2;
            _paraUnit.homeDeep.deep_start = _paraUnit.homeDeep.container_height * _paraUnit.homeDeep.depth_start_cm / (_paraUnit.homeDeep.depth_cm + _paraUnit.homeDeep.depth_start_cm);
            _paraUnit.homeDeep.image_width = image_width;
            _paraUnit.homeDeep.image_height = image_height;

            _paraUnit.homeDeep.pixel_line = _paraUnit.homeDeep.image_width / _paraUnit.homeDeep.lines;
            if (isConvex && width_to_deep > 2.0f) {
                int show_lines = (int) (_paraUnit.homeDeep.lines * _paraUnit.homeDeep.container_width / image_width);
                //必须是 2 的倍数
                if (show_lines % 2 != 0) {
                    show_lines -= 1;
                }
                _paraUnit.homeDeep.scan_start_line = 128 - show_lines / 2;
                _paraUnit.homeDeep.scan_stop_line = 128 + show_lines / 2;
            }
        }

        postUltraParaUnits();
    }

    private void checkShowZoomIndicator(float _scale) {
        // Any scale other than exactly 1 shows an indicator: linear for probe type 1, convex for
        // every other type. The gesture view is only switched on here, never off. The indicator is
        // posted on every call.
        if (_scale != 1) {
            if (deviceManager.getCurProbeType() == 1) {
                homeZoomIndicator.showLinearZoomIndicator = true;
                homeZoomIndicator.showConvexZoomIndicator = false;
            } else {
                homeZoomIndicator.showLinearZoomIndicator = false;
                homeZoomIndicator.showConvexZoomIndicator = true;
            }

            //缩放
            if (checkShowUltraGestureView()) {
                homeShowControl.showUltraGestureView = true;
                mHShowControl.postValue(homeShowControl);
            }
        } else {
            homeZoomIndicator.showLinearZoomIndicator = false;
            homeZoomIndicator.showConvexZoomIndicator = false;
        }
        mHomeZoomIndicator.postValue(homeZoomIndicator);
    }

    /**
     * The gesture view appears only when frozen and no blocking tool or result is shown. The first
     * rule that matches returns false.
     */
    private boolean checkShowUltraGestureView() {
        //只有冻结的时候才显示
        if (!isFreezed) {
            return false;
        }

        //处于测量且已有测量结果的时候，不显示
        if ((homeUltraParaUnitLT.ultraShowControl.showMeasureView
                || homeUltraParaUnitRT.ultraShowControl.showMeasureView) &&
                ViewModel_Measurement().getMeasureResultItems().size() > 0) {
            return false;
        }

        if (currentUltraShowControl().showAutoEFGroup) {
            return false;
        }

        if (currentUltraShowControl().showAutoBladderGroup) {
            return false;
        }

        if (currentUltraShowControl().showBLineseView) {
            return false;
        }

        if (currentUltraShowControl().showBiopsyView) {
            return false;
        }

        if (!ViewModel_Mark().isEmpty()) {
            return false;
        }

        if (currentUltraShowControl().showRTIMT) {
            return false;
        }

        if (currentUltraShowControl().showSonoCpiView) {
            return false;
        }

        if (currentUltraShowControl().showSonoMSKView) {
            return false;
        }

        return true;
    }

    /**
     * The parameter texts are refreshed first. The selector list then follows the mode: the B list
     * for B only, the D list for any mode with D or CW-D, and the C list for BC. Other modes leave
     * the selector untouched.
     */
    private void onFrequenceChanged() {
        currentHomeParameterD().freq = deviceManager.getPWFreqName();
        currentHomeParameterC().freq = deviceManager.getCFreqName();
        List<String> freqIndexBList = deviceManager.getFreqIndexBList();
        int freqIndexB = deviceManager.getFreqIndexB();
        if (freqIndexBList != null) {
            if (freqIndexB < freqIndexBList.size()) {
                currentHomeParameterB().freq = freqIndexBList.get(freqIndexB);
            }
        }

        if (currentUltrasonicMode().isOnlyModeB()) {
            List<String> freqIndexBList1 = deviceManager.getFreqIndexBList();
            int freqIndexB1 = deviceManager.getFreqIndexB();
            currentHomeParameterB().freq = freqIndexBList1.get(freqIndexB1);
            currentPUFrequence().supported_frequences = freqIndexBList1;
            currentPUFrequence().current_frequence_index = freqIndexB1;

        } else if (currentUltrasonicMode().isModeBD() || currentUltrasonicMode().isModeBCD()
                || currentUltrasonicMode().isModeBCWD() || currentUltrasonicMode().isModeBCCWD()) {
            List<String> freqIndexDList = deviceManager.getFreqIndexDList();
            int freqIndexD = deviceManager.getFreqIndexD();
            currentPUFrequence().supported_frequences = freqIndexDList;
            currentPUFrequence().current_frequence_index = freqIndexD;

        } else if (currentUltrasonicMode().isModeBC()) {
            List<String> freqIndexCList = deviceManager.getFreqIndexCList();
            int freqIndexC = deviceManager.getFreqIndexC();
            currentPUFrequence().supported_frequences = freqIndexCList;
            currentPUFrequence().current_frequence_index = freqIndexC;

        }
    }

    /**
     * Every mode's gain text is refreshed, and CW-D shares the PW gain. The displayed gain takes
     * the first match in the order M, D, CW-D, C, SNeedle, then the B-type modes. A mode matching
     * none keeps the old value.
     */
    private void onGainChanged() {
        currentHomeParameterM().gain = deviceManager.getGainM();
        currentHomeParameterD().gain = deviceManager.getGainPW();
        currentHomeParameterC().gain = deviceManager.getGainC();
        currentHomeParameterB().gain = deviceManager.getGainB();
        currentHomeParameterCWD().gain = deviceManager.getGainPW();
        currentHomeParameterSNeedle().gain = deviceManager.getGainSNeedle();
        if (currentUltrasonicMode().haveModeM()) {//当前m模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainM());
        } else if (currentUltrasonicMode().haveModeD()) {//当前d模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainPW());
        } else if (currentUltrasonicMode().haveModeCWD()) {
            currentPUGain().setCurrentGain(deviceManager.getGainPW());
        } else if (currentUltrasonicMode().haveModeC()) {//当前c模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainC());
        } else if (currentUltrasonicMode().haveModeSNeedle()) {
            currentPUGain().setCurrentGain(deviceManager.getGainSNeedle());
        } else if (currentUltrasonicMode().isOnlyModeB()
                || currentUltrasonicMode().isModeBMPrepare()
                || currentUltrasonicMode().isModeBDPrepare()
                || currentUltrasonicMode().isModeBCWDPrepare()) {//其他的都是b模式显示增益
            currentPUGain().setCurrentGain(deviceManager.getGainB());
        }
    }

    /**
     * 将聚焦深度(cm)换算为相对当前深度的比例
     */
    private void changeFocusFromCM_ToPercent(Float value_cm) {
        // Depth is rounded to one decimal, and Locale.ENGLISH keeps the '.' that parseFloat needs.
        // Example: 7.96 becomes 8.0, so a 4 cm focus becomes 0.5.
        float deep = Float.parseFloat(String.format(Locale.ENGLISH,
                "%.1f", currentHomeDeep().current_deep));

        Float focus_percent = (value_cm / deep);
        // In dual view only units 0 and 1 are updated; other values change nothing. In single view
        // the value always goes to the LT unit.
        if (homeMultiBShowControl.showUnitRT) {
            switch (homeMultiBShowControl.currentShowUnit) {
                case 0:
                    homeUltraParaUnitLT.focusPercent = focus_percent;
                    break;
                case 1:
                    homeUltraParaUnitRT.focusPercent = focus_percent;
                    break;
            }
        } else {
            homeUltraParaUnitLT.focusPercent = focus_percent;
        }
    }

}
