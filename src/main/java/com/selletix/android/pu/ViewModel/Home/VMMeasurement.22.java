package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.Measures;
import com.selletix.android.pu.Model.Measure.PUMeasureItem;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasuresPackage;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoOBResult;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class VMMeasurement
{
	private int current_measure_index = 0;
	
	private List<MeasureLine> measureLines = new ArrayList<>();
	private List<MeasureEllipse> measureEllipses = new ArrayList<>();
	private List<MeasureIMTAuto> measureIMTAutos = new ArrayList<>();
	private List<MeasureIMTAutoResult> measureIMTAutoResults = new ArrayList<>();
	private List<MeasureDrawPath> measureDrawPaths = new ArrayList<>();
	private List<MeasureSimpsonTrace> measureSimpsonTraces = new ArrayList<>();
	
	private List<MeasureHLike> measurePWAutoTraces = new ArrayList<>(); // 自动跟踪
	private List<MeasureHLike> measurePWVolumeFlows = new ArrayList<>();
	private List<MeasureHLike> measureDPHTs = new ArrayList<>();
	
	private List<MeasureTrace> measureTraces = new ArrayList<>();
	private List<MeasureCurve> measureCurves = new ArrayList<>();
	
	private List<PUMeasureResult> measureResults = new ArrayList<>();

	private int current_measure_cell_index = -1;

	public Measures.MeasurementLeftRight current_measurement_left_right = Measures.MeasurementLeftRight.Measurement_No_LeftRight;

	private UUID currentUUID = UUID.randomUUID();
	private PointF pointF1 = new PointF(); // 实际的点
	private PointF pointF2 = new PointF();// 实际的点

	public CopyOnWriteArrayList<PUMeasuresPackage> currentMeasuresPackageList = new CopyOnWriteArrayList<>();

	private boolean need_screenshot = false;
	IHVMListener listener;

	private void onIMTAuto()
	{
		MeasureIMTAuto measureIMTAuto = null;
		// No break here, so when several traces share the current index, the last one wins. The
		// other lookups without a break follow the same rule.
		for (MeasureIMTAuto mt : measureIMTAutos)
		{
			if (mt.index() == current_measure_index)
			{
				measureIMTAuto = mt;
			}
		}

		if (measureIMTAuto == null)
		{
			return;
		}

		LogUtils.f("VMMeasurment", "onIMTAuto called ");

		Bitmap bitmap = listener.current_UltrasonicBitmap();
		if (bitmap == null)
		{
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float rectW = listener.current_HomeDeep().container_height;
		float rectH = listener.current_HomeDeep().container_width;

		MeasureCell cell1 = measureIMTAuto.getMeasureCell1();
		MeasureCell cell2 = measureIMTAuto.getMeasureCell2();
		PercentPoint point1 = cell1.getPercentPoint();
		PercentPoint point2 = cell2.getPercentPoint();

		pointF1.set(point1.x * rectH, point1.y * rectW);
		pointF2.set(point2.x * rectH, point2.y * rectW);

		int minX = (int) Math.min(pointF1.x, pointF2.x);
		int minY = (int) Math.min(pointF1.y, pointF2.y);
		int maxX = (int) Math.max(pointF1.x, pointF2.x);
		int maxY = (int) Math.max(pointF1.y, pointF2.y);
		if (maxX >= w)
			maxX = w - 1;
		if (maxY >= h)
			maxY = h - 1;
		// count is the number of columns from minX to the clamped maxX, inclusive. Only the first
		// count entries of up_y and down_y are read back.
		int count = maxX - minX + 1;
		int[] up_y = new int[3000];
		int[] down_y = new int[3000];
		float[] values = new float[4];

		DeviceManager.getInstance().getAutoImt(bitmap, minX, maxX, minY, maxY, up_y, down_y, values);

		// 保存点
		List<PercentPoint> intimas = new ArrayList<>();
		List<PercentPoint> adventitias = new ArrayList<>();
		for (int i = 0; i < count; ++i)
		{
			float px = (minX + i) * 1.0f / rectH;
			// up_y and down_y hold offsets from minY, so minY is added back before converting to a
			// percent. For example, with rectH 1000, minX 200 and i 5, px is 205 / 1000 = 0.205.
			float py_up = (minY + up_y[i]) * 1.0f / rectW;
			float py_down = (minY + down_y[i]) * 1.0f / rectW;
			PercentPoint pointUp = new PercentPoint(px, py_up);
			PercentPoint pointDown = new PercentPoint(px, py_down);
			intimas.add(pointUp);
			adventitias.add(pointDown);
		}
		// 保存结果点
		MeasureIMTAutoResult resultIMT = null;
		for (MeasureIMTAutoResult tr : measureIMTAutoResults)
		{
			if (tr.index() == measureIMTAuto.index())
			{
				resultIMT = tr;
			}
		}

		if (resultIMT == null)
		{
			resultIMT = new MeasureIMTAutoResult();
			measureIMTAutoResults.add(resultIMT);
		}

		resultIMT.setCurrent_showUnit(measureIMTAuto.current_showUnit());
		resultIMT.setIndex(measureIMTAuto.index());
		resultIMT.setUuid(currentUUID);
		resultIMT.setIntimas(intimas);
		resultIMT.setAdventitia(adventitias);

		// 将结果显示
		PUMeasureResult result = null;
		for (PUMeasureResult mr : measureResults)
		{
			if (mr.getIndex() == measureIMTAuto.index())
			{
				result = mr;
			}
		}

		if (result != null)
		{
			// deepScale converts pixels into the units of current_deep. With current_deep 16,
			// image_height 800 and scale 1 it is 0.02, so a values[0] of 40 gives 0.8.
			float deepScale = listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
					/ listener.current_HomeDeep().scale;

			float lumen = values[0] * deepScale;
			float imt_right = values[1] * deepScale;
			float imt_left = values[2] * deepScale;
			float lumen_right = values[3] * deepScale;

			// Result cells 0 to 3 take values[0] to values[3] in this fixed order: lumen, right
			// IMT, left IMT, right lumen.
			result.getMeasureResultCells().get(0).setResultValue(lumen);
			result.getMeasureResultCells().get(1).setResultValue(imt_right);
			result.getMeasureResultCells().get(2).setResultValue(imt_left);
			result.getMeasureResultCells().get(3).setResultValue(lumen_right);
		}

		// This is reached only when a trace result was built. The early returns leave
		// need_screenshot unchanged.
		need_screenshot = false;

	}

	private void executeOBAutoMeasure(Bitmap bitmap, boolean leftRight, PUMeasureResult result, MeasureLine line,
			MeasureEllipse ellipse)
	{

		// 双侧时只分析图像的上半部分
		Bitmap leftRightBitmap;
		if (leftRight)
		{
			// With leftRight set, h below is half the bitmap height, so every y percent is
			// relative to the upper half. For example, y 200 with h 400 gives 0.5.
			leftRightBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
		}
		else
		{
			leftRightBitmap = bitmap;
		}

		byte[] grayBytes = BitmapUtils.bitmapToGray(leftRightBitmap);
		int w = leftRightBitmap.getWidth();
		int h = leftRightBitmap.getHeight();

		ControlStub.ControlStubInterface().getSonoOBDetection().init();
		SonoOBResult sonoResult = new SonoOBResult();

		int value = 0;
		if (result.getMeasureID() == 101008)
		{
			value = CInterface.sonoBpdHcMeasure(grayBytes, w, h, 1, sonoResult);
		}
		else if (result.getMeasureID() == 101011)
		{
			value = CInterface.sonoBpdHcMeasure(grayBytes, w, h, 3, sonoResult);
		}
		else if (result.getMeasureID() == 101009)
		{
			value = CInterface.sonoFHLMeasure(grayBytes, w, h, sonoResult);
		}
		else if (result.getMeasureID() == 101010)
		{
			value = CInterface.sonoACMeasure(grayBytes, w, h, sonoResult);
		}
		// The detector is released before the result is checked, so failures release it as well.
		ControlStub.ControlStubInterface().getSonoOBDetection().release();

		// Any value other than 1 counts as failure. The matching result is cleared and a toast is
		// shown, and the line or ellipse is left untouched.
		if (value != 1)
		{
			for (int i = 0; i < measureResults.size(); i++)
			{
				if (measureResults.get(i).getIndex() == result.getIndex())
				{
					clearMeasureResultCommand(i);
					break;
				}
			}

			BaseApplication.getInstance().showToast(R.string.tips_auto_bladder_no_found);

			return;
		}

		if (line != null)
		{
			// Detector coordinates become percents of the analysed image. For example, x3 320 with
			// w 640 gives 0.5.
			line.getMeasureCell1().setPercentPoint(sonoResult.x3 / (float) w, sonoResult.y3 / (float) h);
			line.getMeasureCell2().setPercentPoint(sonoResult.x4 / (float) w, sonoResult.y4 / (float) h);
			result.getMeasureResultCells().get(0).setResultValue(distanceCM(line));
			calculateCurrentResult(result.getIndex());
		}

		if (ellipse != null)
		{
			// The ellipse takes detector points in the order 1, 3, 2, 4, while the line uses only
			// points 3 and 4.
			ellipse.getMeasureCell1().setPercentPoint(sonoResult.x1 / (float) w, sonoResult.y1 / (float) h);
			ellipse.getMeasureCell2().setPercentPoint(sonoResult.x3 / (float) w, sonoResult.y3 / (float) h);
			ellipse.getMeasureCell3().setPercentPoint(sonoResult.x2 / (float) w, sonoResult.y2 / (float) h);
			ellipse.getMeasureCell4().setPercentPoint(sonoResult.x4 / (float) w, sonoResult.y4 / (float) h);
			result.getMeasureResultCells().get(0).setResultValue(perimeterCM(ellipse));
			calculateCurrentResult(result.getIndex());
		}

	}
	
	
	/*
	 * 对当前测量结果执行自动产科测量。
	 * OBLeftRight 为 true 时只分析图像的上半部分。
	 */
	public void executeOBAutoMeasure(Bitmap bitmap, boolean OBLeftRight)
	{
		
		PUMeasureResult result = null;
		
		// This search stops at the first result with the current index.
		for (PUMeasureResult r : measureResults)
		{
			if (r.getIndex() == current_measure_index)
			{
				result = r;
				break;
			}
		}
		if(result == null){
			return;
		}
		
		if(bitmap == null){
			return;
		}
		
		// These IDs are grouped by shape as the code comments say: the first pair is driven by a
		// line and the second pair by an ellipse. Any other ID does nothing.
		switch (result.getMeasureID()){
			case 101008:
			case 101009:
				// 直线
				{
					MeasureLine measureLine_ = null;
					for (MeasureLine line : measureLines)
					{
						if (line.index() == current_measure_index)
						{
							measureLine_ = line;
						}
					}
					if (measureLine_ == null)
					{
						return;
					}
					executeOBAutoMeasure(bitmap, OBLeftRight, result, measureLine_, null);
				}
				break;
			case 101010:
			case 101011:
				// 椭圆
				{
					MeasureEllipse measureEllipse = null;
					for (MeasureEllipse ellipse : measureEllipses)
					{
						if (ellipse.index() == current_measure_index)
						{
							measureEllipse = ellipse;
						}
					}
					if (measureEllipse == null)
					{
						return;
					}
					executeOBAutoMeasure(bitmap, OBLeftRight, result, null, measureEllipse);
				}
				break;
			default:
				break;
			}
	}

	
	/**
	 * 自动跟踪
	 * 
	 * 对当前测量结果重新执行 PW 自动跟踪或容积流量计算。
	 */
	public void ExecutePWAutoTrace()
	{
		PUMeasureResult result = null;
		
		for (PUMeasureResult r : measureResults)
		{
			if (r.getIndex() == current_measure_index)
			{
				result = r;
				break;
			}
		}
		if(result == null){
			return;
		}
		
		// The recalled flag is cleared before the trace is recomputed.
		result.setRecalled(false);
		
		int packageIndex = result.getPackageIndex();
		
		// A package index of -1 means the result does not belong to any measurement package.
		if(packageIndex == -1){ //没有在测量包中
			switch (result.getMeasureID()){
					case 100009:
					{
						MeasureHLike measureUnit = getPWAutoTrace();
						onPWAutoTrace(measureUnit, true, true);
					}
					break;
					case 100010:
					case 100011: {
							MeasureHLike measureUnit = getPWVolumeFlowTrace();

		                    // Volume flow is recomputed only if a unit exists for the current
		                    // index.
		                    if (measureUnit == null){
		                        return;
		                    }

		                    generateVolumeFlownValue(measureUnit.gethLikeType() == MeasureHLike.HLikeType.TAMAX, true, false);
		                }
					
						break;
					default:
						break;
					}
		}
		else{
			 int packageMeasureItemIndex = result.getPackageMeasureItemIndex();
             PUMeasuresPackage measuresPackage = currentMeasuresPackageList.get(packageIndex);
             List<PUMeasureItem> leftRightMeasureItems;
             // Right-side items are used only when the package is left/right and the current side
             // is Right. In every other case the common item list is used.
             boolean isLeftRight = measuresPackage.isLeftRight() && current_measurement_left_right == Measures.MeasurementLeftRight.Measurement_Right;
             if (isLeftRight){
            	 leftRightMeasureItems = measuresPackage.getRightMeasureItems();
             }
             else{
            	 leftRightMeasureItems = measuresPackage.getMeasureItems();
             }
             
             // This guards against an item index that lies outside the chosen side's list.
             if (packageMeasureItemIndex < leftRightMeasureItems.size()){
                 PUMeasureItem measureItem = leftRightMeasureItems.get(packageMeasureItemIndex);
                 if (measureItem.measure_id == 102007 || measureItem.measure_id == 114008){
                     MeasureHLike measureUnit = getPWAutoTrace();
                     onPWAutoTrace(measureUnit, true, true);
                 }
             }
		}		
	}
	
	private  MeasureHLike getPWAutoTrace(){
		MeasureHLike measureUnit = null;
		
		for (MeasureHLike unit : measurePWAutoTraces)
		{
			if (unit.index() == current_measure_index)
			{
				measureUnit = unit;
			}
		}
		
		return measureUnit;
	}
	
	private MeasureTrace getMeasureTrace(int  sub_index){
		MeasureTrace measureTrace = null;

		for (int i = 0; i < measureTraces.size(); i++)
		{
			if (measureTraces.get(i) instanceof MeasureTrace)
			{
				MeasureTrace temp = measureTraces.get(i);
				// Curves and traces are matched on both the measurement index and the given
				// sub_index.
				if (temp.index() == current_measure_index 
						&& temp.sub_index() == sub_index)
				{
					measureTrace = measureTraces.get(i);
				}
			}
		}
		return measureTrace;
	}
	
	private MeasureHLike getMeasurePHT(){
		MeasureHLike measureUnit = null;

		for (MeasureHLike mesuare : measureDPHTs)
		{
			if (mesuare.index() == current_measure_index)
			{
				measureUnit = mesuare;
			}
		}
		return measureUnit;
	}
	
	private MeasureCurve getMeasureCurve(int sub_index){
		MeasureCurve curve = null;

		for (int i = 0; i < measureCurves.size(); i++)
		{
			if (measureCurves.get(i) instanceof MeasureCurve)
			{
				MeasureCurve temp = measureCurves.get(i);
				if (temp.index() == current_measure_index 
					&& temp.sub_index() == sub_index)
				{
					curve = measureCurves.get(i);
				}
			}
		}

		return curve;
	}
	
	private MeasureSimpsonTrace getMeasureSimpsonTrace(){
		
		int size = measureSimpsonTraces.size();
		MeasureSimpsonTrace measureUnit = null;
		for (int i = 0; i < size; i++)
		{
			if (measureSimpsonTraces.get(i).index() == current_measure_index)
			{
				// A Simpson trace must match both the measurement index and
				// current_measure_cell_index, which starts at -1.
				if (measureSimpsonTraces.get(i).sub_index() == current_measure_cell_index){
					measureUnit = measureSimpsonTraces.get(i);
				}
			}
		}
		return measureUnit;
	}
	
	
	
	private MeasureDrawPath getMeasureDrawPath(){
		
		int size = measureDrawPaths.size();
		MeasureDrawPath measureUnit = null;
		for (int i = 0; i < size; i++)
		{
			if (measureDrawPaths.get(i).index() == current_measure_index)
			{
					measureUnit = measureDrawPaths.get(i);
			}
		}
		return measureUnit;
	}
	
	private MeasureHLike getPWVolumeFlowTrace(){
		MeasureHLike measureUnit = null;

		for (int i = 0; i < measurePWVolumeFlows.size(); i++)
		{
			if (measurePWVolumeFlows.get(i) instanceof MeasureHLike)
			{
				MeasureHLike type = measurePWVolumeFlows.get(i);
				if (type.index() == current_measure_index)
				{
					measureUnit = measurePWVolumeFlows.get(i);
				}
			}
		}
		
		return measureUnit;
	}

}
