/*
 * Keeps the gate, the ROI box, the focus positions and the M scan line consistent with each other
 * and with the probe's usable depth and scan-line range. Most ControlInvoke entry points do
 * nothing while the debug stop-send flag or Freeze is set. Otherwise they refresh shared state
 * first: layout depth, line bounds, and copies of the gate and ROI read from beam-former
 * parameters. They then branch on the SyncMode parameter (0 to 3) to clamp the region that changed
 * and pull the other region along. Results go out through setParasAndControlTable, which writes a
 * beam-former parameter and mirrors it into the control data table only when that write reports a
 * change. The limit helpers read m_LayoutDethMM and m_StartLine/m_StopLine, so resetDeth and
 * resetLine must run before them.
 */
package com.selletix.android.pu.Stub.Parameters;

import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Parameters.Define.GateRegion;
import com.selletix.android.pu.Stub.Parameters.Define.RoiRegion;
import com.selletix.android.pu.Stub.Probe.ProbeStruct;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;

/**
 * All methods work on the same region objects and bound fields. A reset call (resetDeth,
 * resetLine, resetGateControl, resetROIControl) overwrites values that an earlier step computed
 * but did not write back to the parameters.
 */
public class RegionControlInvoke {
	
	/** ROI region parameter struct info. **/
	private RoiRegion 			m_RoiRegion = null;

	/** Gate region parameter struct info. **/
	private GateRegion 			m_GateRegion = null;
	
	private int 				m_StartLine = 0;//line from 0
	private int 				m_StopLine = 0;

	/**
	 * Usable depth in mm: probe depth in cm times 10 times 0.98, or times 1.0 for two listed probe
	 * models. It caps the gate end, the ROI bottom and the focus positions.
	 */
	private double 				m_LayoutDethMM = 0;
	
	/**
	 * Filled from the DepthMM parameter by resetDeth.
	 */
	private double 				m_MaxDethMM = 0;
	
	/** *****************************
	 *  Functions
	 *  ******************************/
	public RegionControlInvoke(){
		// Both region objects are created only here and never replaced, so their fields, not the
		// references, carry state from one call to the next.
		m_RoiRegion = new RoiRegion();
		if(m_GateRegion==null) m_GateRegion = new GateRegion();
	}
	/**
	 * Reloads every shared field from the current parameters without writing anything back. The
	 * ROI is read through resetROIControl, so the WiFi size cap applies.
	 */
	public void resetRegionControl(){
		resetROIControl();
		resetGateControl();
		
		resetLine();
		resetDeth();
	}
	
	public void ControlInvokeFromSyncMode(){
		// The same guard (debug stop-send flag or Freeze true means skip) heads each entry point
		// except ControlInvokeForSNeedle.
		if(!ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()
				&&!getParameter("Freeze").getBoobleValue()){
			updateRegion();
		}
	}
	
	/******************************************************************************
	 * <br>Description:invoke the control when call the function from gate region.
	 *****************************************************************************/
	public void ControlInvokeFromGate(){
		if(!ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()
				&&!getParameter("Freeze").getBoobleValue()){
			// 1.Reset the parameter information.
			resetGateControl();
			// Depth and line bounds are refreshed after the gate is reread, so limitGateControl
			// clamps against the current probe depth and line range.
			resetDeth();
			resetLine();
		
			// 2.Limit the gate parameter.
			int SyncMode = getParameter("SyncMode").getIntValue();
			// limitGateControl clamps the gate itself first. In modes 1 and 3 it then shifts the
			// ROI so the ROI contains the gate.
			limitGateControl(SyncMode);
		}
	}
	
	/******************************************************************************
	 * <br>Description:invoke the control when the CQYZ is reset.
	 *****************************************************************************/
	public void ControlInvokeFromCqyz(){
		if(!ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()
				&&!getParameter("Freeze").getBoobleValue()){
			// 1.Reset the parameter information.
			resetDeth();
			resetLine();
		
			// 2.Limit the parameter according to the sync-mode.
			int SyncMode = getParameter("SyncMode").getIntValue();
			// The modes differ in which regions are re-limited. Mode 0 handles B focus, gate and M
			// line. Mode 1 does the gate, then the ROI. Mode 2 does only the gate. Mode 3 does the
			// ROI first, then the gate, so in mode 3 the gate step can move the ROI again.
			switch(SyncMode){
				case 0:
					limitFocusPosBControl();
					resetGateControl();
					limitGateControl(SyncMode);
					limitMScanLine();
					break;
				case 1:
					resetGateControl();
					limitGateControl(SyncMode);
					
					// The ROI is reloaded after the gate step. Any ROI shift that limitGateControl
					// published through limitROIControl is therefore picked up before this second
					// limit.
					resetROIControlFromParameters();

					limitROIControl(SyncMode);
					break;
				case 2:
					resetGateControl();
					limitGateControl(SyncMode);
					break;
				case 3:
					resetROIControlFromParameters();
					limitROIControl(SyncMode);
					
					resetGateControl();
					limitGateControl(SyncMode);
					break;
				default:
					break;
			}
		}
	}
	
	/******************************************************************************
	 * <br>Description:invoke the control when call the function from ROI region.
	 * @param MidLine   The mid-line of sysnc mode ROI region.MidLine±HalfLines
	 * @param HalfLines The half-line of sysnc mode ROI region.MidLine±HalfLines
	 * @param MidDepthMM  The mid-depth of sysnc mode ROI region.MidDepth±HalfDepth
	 * @param HalfDepthMM The half-depth of sysnc mode ROI region.MidDepth±HalfDepth
	 *****************************************************************************/
	public void ControlInvokeFromROI(int MidLine, int HalfLines, double MidDepthMM, double HalfDepthMM){
		if(!ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()
				&&!getParameter("Freeze").getBoobleValue()){
			// 1.Reset the parameter information.
			resetDeth();
			resetLine();
			resetGateControl();
			
			int SyncMode = getParameter("SyncMode").getIntValue();

			// Only modes 0 and 1 take the caller's ROI. In modes 2 and 3 the call only refreshes
			// the shared state from the parameters.
			if(SyncMode==0||SyncMode==1){
				// 2.Limit the parameter according to the sync-mode.
				setROIControl(MidLine, HalfLines, MidDepthMM, HalfDepthMM);
				setGateRegion();
				limitROIControl(SyncMode);
			}
		}
	}
	
	public void ControlInvokeFromROI(){
		if(!ControlStub.ControlStubInterface().getControlDataInterface().getStopSendToProbeForDebug()
				&&!getParameter("Freeze").getBoobleValue()){
			// 1.Reset the parameter information.
			resetDeth();
			resetLine();
			resetGateControl();
			// Here the ROI comes from the parameters, with the WiFi size cap, rather than from a
			// caller.
			resetROIControl();
			
			// 2.Limit the parameter according to the sync-mode.
			int SyncMode = getParameter("SyncMode").getIntValue();
			// Modes 1 and 3 take the same path; the mode difference only shows inside
			// limitROIControl, which halves the border colours in mode 3.
			switch(SyncMode){
				case 1:
					setGateRegion();
					limitROIControl(SyncMode);
					break;
				case 3:
					setGateRegion();
					limitROIControl(SyncMode);
					break;
				case 0:
				case 2:
				default:
					break;
			}
		}
	}
	
	public void ControlInvokeForSNeedle(){
		
		// 1.Set the ROI region information.
		m_RoiRegion.iMidLine = 128;
		m_RoiRegion.iHalfLine = m_RoiRegion.iMidLine-2;
		m_RoiRegion.dHalfDepthMM = 251;
		m_RoiRegion.dMidDepthMM = m_RoiRegion.dHalfDepthMM-2; 

		// These four values go only to the control data table, truncated to int; the beam-former
		// ROI parameters are not written here.
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("RoiMidLine",m_RoiRegion.iMidLine);
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("RoiHalfLines",m_RoiRegion.iHalfLine);
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("RoiMidDepthMM",(int)m_RoiRegion.dMidDepthMM);
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("RoiHalfDepthMM",(int)m_RoiRegion.dHalfDepthMM);
		
		// 2.Limit the SNR-ROI information.
		setParasAndControlTable("StartLineColor",2);
		setParasAndControlTable("StopLineColor",254);
		setParasAndControlTable("TopBorderColor",1);
		setParasAndControlTable("BottomBorderColor",250);
	}
	
	private void setGateRegion(){
		// The gate end is start depth plus open depth. If it passes the layout depth, the start is
		// pulled up. For example, layout 98, start 95 and open 5 give an end of 100, so the start
		// becomes 93.
		double GateEnd = m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM;
		if(GateEnd>m_LayoutDethMM) m_GateRegion.dGateDethMM = m_LayoutDethMM-m_GateRegion.dGateOpenDethMM;
		
		// 1.Limit Gate parameters.
		ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("DopplerStartDepthMM", m_GateRegion.dGateDethMM);
		double dGateDethMM = m_GateRegion.dGateDethMM;
		// The control table receives the start depth truncated to whole mm, e.g. 40.7 is sent as
		// 40.
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("DopplerStartDepthMM", (int)dGateDethMM);		
		
		double real_PixelSizeMM = ControlStub.ControlStubInterface().getImageParameters().getRealPixelSizeMMWithoutZoom();
		double PixelSizeMM = ControlStub.ControlStubInterface().getImageParameters().PixelSizeMM();
		
		// 1.1 Set the sample depth when HPRF is disabled.
		boolean bHprfEn = getParameter("HprfEn").getBoobleValue();
		// Sample depth is start depth over real pixel size, halved. For example, 40 mm at 0.1 mm
		// per pixel gives 200. With HprfEn on, it is not touched.
		if(!bHprfEn){
			int SampleDepth = (int)(dGateDethMM/real_PixelSizeMM/2.0);
			setParasAndControlTable("SampleDepthDop", SampleDepth);
		}
		
		// 1.2 Adjust the CW parameters.
		int m_Cwtxfd = (int)(8192.0*(dGateDethMM));
		setParasAndControlTable("CWTxFocusDis", m_Cwtxfd);
		
		// For example, 40 mm over a 0.2 mm pixel, divided by 8, gives 25. The beam-former is
		// written directly, without mirroring to the control table.
		int imagePixelSizeMM8 = (int)(dGateDethMM/PixelSizeMM/8);
		ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("CWRvFocusPos", imagePixelSizeMM8);
		
		// 2.Limit the gate-scan-line parameter.
		if(m_GateRegion.iGateDScanLine>m_StopLine) m_GateRegion.iGateDScanLine = m_StopLine;
		else if(m_GateRegion.iGateDScanLine<m_StartLine) m_GateRegion.iGateDScanLine = m_StartLine;
		setParasAndControlTable("DScanLine", m_GateRegion.iGateDScanLine);
	}
	
	// If the gate lies outside the ROI (depth or scan line),
	// move the gate to the center of the ROI.
	private void updateRegion(){
		// 1.Reset the parameter information.
		resetDeth();
		resetLine();
		resetGateControl();
		resetROIControl();
		
		// 2.Limit the parameter information.
		int SyncMode = getParameter("SyncMode").getIntValue();
		switch(SyncMode){
			// Mode 0 has no ROI check: the gate is clamped, then the M scan line.
			case 0:
				setGateRegion();
				limitMScanLine();
				break;
			case 1:
				limitROIControl(SyncMode);
				// The gate counts as outside if its end passes the ROI bottom (mid+half), its
				// start is above the ROI top (mid−half), or its scan line lies outside mid±half
				// lines.
				if(m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM>(m_RoiRegion.dMidDepthMM+m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.dGateDethMM<(m_RoiRegion.dMidDepthMM-m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.iGateDScanLine>(m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)
						||m_GateRegion.iGateDScanLine<(m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)){
					// The gate start, not its centre, is set to the ROI mid depth. setGateRegion
					// then re-clamps it and publishes it.
					m_GateRegion.dGateDethMM = m_RoiRegion.dMidDepthMM;
					m_GateRegion.iGateDScanLine = m_RoiRegion.iMidLine;
					setGateRegion();
				}
				break;
			case 2:
				// With no ROI, focus follows the gate start depth, divided by 10 to go from mm to
				// the cm that limitFocusPosControl takes.
				limitFocusPosControl(m_GateRegion.dGateDethMM/10);
				break;
			case 3:
				limitROIControl(SyncMode);
				
				if(m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM>(m_RoiRegion.dMidDepthMM+m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.dGateDethMM<(m_RoiRegion.dMidDepthMM-m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.iGateDScanLine>(m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)
						||m_GateRegion.iGateDScanLine<(m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)){
					m_GateRegion.dGateDethMM = m_RoiRegion.dMidDepthMM;
					m_GateRegion.iGateDScanLine = m_RoiRegion.iMidLine;
					setGateRegion();
				}
				// Unlike mode 1, mode 3 also moves focus to the gate start on every update.
				limitFocusPosControl(m_GateRegion.dGateDethMM/10);
				break;
			default:
				break;
		}

	}
	
	// Limit the parameter information about gate-control-region
	private void limitGateControl(int SyncMode){
		// 2.Limit the gate-scan-line parameter.
		setGateRegion();
		
		// 3.Limit the ROI-region parameter.
		boolean Value = false;
		// Mode 0 only clamps the gate. Modes 1 and 3 shift the ROI to contain it. Mode 2 moves
		// focus to the gate centre.
		switch(SyncMode){
			case 0: break;
			case 1:
				// For example, ROI mid 50 and half 10 span 40 to 60. A gate at 65 with open 4 ends
				// at 69, so the ROI mid becomes 65 + 2 = 67 and focus moves there.
				if(m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM>(m_RoiRegion.dMidDepthMM+m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.dGateDethMM<(m_RoiRegion.dMidDepthMM-m_RoiRegion.dHalfDepthMM)){
					Value = true;
					m_RoiRegion.dMidDepthMM = m_GateRegion.dGateDethMM + m_GateRegion.dGateOpenDethMM/2.0;
					limitFocusPosControl(m_RoiRegion.dMidDepthMM/10.0);
				}
				if(m_GateRegion.iGateDScanLine>(m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)){
					Value = true;
					m_RoiRegion.iMidLine = m_GateRegion.iGateDScanLine - m_RoiRegion.iHalfLine;
				}else if(m_GateRegion.iGateDScanLine<(m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)){
					Value = true;
					m_RoiRegion.iMidLine = m_GateRegion.iGateDScanLine + m_RoiRegion.iHalfLine;
				}

				// limitROIControl runs only if something moved. It then re-clamps the shifted box
				// into layout and line bounds and publishes it.
				if(Value) limitROIControl(SyncMode);
				break;
			case 2:
				// For example, a gate at 40 mm with open 4 gives focus at 42/10 = 4.2 cm.
				limitFocusPosControl( (m_GateRegion.dGateDethMM+(m_GateRegion.dGateOpenDethMM/2.0))/10.0);
				break;
			case 3:
				if(m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM>(m_RoiRegion.dMidDepthMM+m_RoiRegion.dHalfDepthMM)
						||m_GateRegion.dGateDethMM<(m_RoiRegion.dMidDepthMM-m_RoiRegion.dHalfDepthMM)){
					Value = true;
					m_RoiRegion.dMidDepthMM = m_GateRegion.dGateDethMM+m_GateRegion.dGateOpenDethMM/2.0;
					limitFocusPosControl(m_RoiRegion.dMidDepthMM/10.0);
				}
				if(m_GateRegion.iGateDScanLine>(m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)){
					Value = true;
					m_RoiRegion.iMidLine = m_GateRegion.iGateDScanLine - m_RoiRegion.iHalfLine;
				}else if(m_GateRegion.iGateDScanLine<(m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)){
					Value = true;
					m_RoiRegion.iMidLine = m_GateRegion.iGateDScanLine + m_RoiRegion.iHalfLine;
				}

				if(Value) limitROIControl(SyncMode);
				break;
			default:
				break;
		}
	}
	
	// Limit the parameter information about the ROI-control-region
	private void limitROIControl(int SyncMode){
		double realPixelSizeMM = ControlStub.ControlStubInterface().getImageParameters().getRealPixelSizeMMWithoutZoom();
		
		// Set Mid-Depth
		if((m_RoiRegion.dMidDepthMM+m_RoiRegion.dHalfDepthMM)>m_LayoutDethMM){
			m_RoiRegion.dMidDepthMM = m_LayoutDethMM - m_RoiRegion.dHalfDepthMM;
			// If the box is taller than the layout, it is recentred: half 60 with layout 98 gives
			// mid 49 and half 48.
			if(m_RoiRegion.dHalfDepthMM*2>m_LayoutDethMM){
				m_RoiRegion.dMidDepthMM = m_LayoutDethMM/2.0;
				m_RoiRegion.dHalfDepthMM = m_RoiRegion.dMidDepthMM-1;
			}
		}
		
		// Set the maximum Half-Line
		resetLine();
		// This first half-line cap (half the range) is applied only when the box cannot fit on
		// either side.
		int m_MaxHalfLine = (m_StopLine-m_StartLine)/2;
		if((m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)>m_StopLine){
			m_RoiRegion.iMidLine = m_StopLine - m_RoiRegion.iHalfLine;
			if((m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)<m_StartLine){
				m_RoiRegion.iHalfLine = m_MaxHalfLine;
				m_RoiRegion.iMidLine = m_StartLine + m_RoiRegion.iHalfLine;
			}
		}else{
			if((m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine)<m_StartLine){
				m_RoiRegion.iMidLine = m_StartLine + m_RoiRegion.iHalfLine;
				if((m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine)>m_StopLine){
					m_RoiRegion.iHalfLine = m_MaxHalfLine;
					m_RoiRegion.iMidLine = m_StartLine + m_RoiRegion.iHalfLine;
				}
			}
		}
		m_MaxHalfLine = (m_StopLine-m_StartLine)/3;
		if(m_RoiRegion.iHalfLine>m_MaxHalfLine){
			m_RoiRegion.iHalfLine = m_MaxHalfLine;
		}
		double MaxHalfDepth = m_LayoutDethMM/3.0;
		if(m_RoiRegion.dHalfDepthMM>MaxHalfDepth){
			m_RoiRegion.dHalfDepthMM= MaxHalfDepth;
		}

		int ColorCornerStart = m_RoiRegion.iMidLine-m_RoiRegion.iHalfLine; // Fix the line for Color-Corner.
		int ColorCornerStop = m_RoiRegion.iMidLine+m_RoiRegion.iHalfLine;
		boolean ColorLineStep = getParameter("ColorLineDensity").getBoobleValue();
		// When ColorLineDensity is on, both corners snap to a multiple of 4: remainder 3 rounds
		// up, 0 to 2 round down. For example, 175 becomes 176 and 233 becomes 232.
		if(ColorLineStep){
			int ModNum = 0;
			ModNum = ColorCornerStart % 4;
			if(ModNum>2) ColorCornerStart += (4-ModNum);
			else ColorCornerStart -= ModNum;

			ModNum = ColorCornerStop % 4;
			if(ModNum>2) ColorCornerStop += (4-ModNum);
			else ColorCornerStop -= ModNum;

			// After snapping, a start of 0 is replaced by m_StartLine and a stop above 252 by
			// m_StopLine.
			if(ColorCornerStart==0) ColorCornerStart = m_StartLine;
			if(ColorCornerStop>252) ColorCornerStop = m_StopLine;
		}else{
			// Without ColorLineDensity, the corners are clamped to the line bounds. Then an odd
			// start rounds up to even and an odd stop rounds down, e.g. 175 becomes 176 and 233
			// becomes 232.
			if(ColorCornerStart<m_StartLine) ColorCornerStart = m_StartLine;
			if(ColorCornerStop>m_StopLine) ColorCornerStop = m_StopLine;
			ColorCornerStart = ColorCornerStart + ( ColorCornerStart%2 );
			ColorCornerStop= ColorCornerStop - ( ColorCornerStop%2 );
		}

		// update the fix for limit roi lines
		m_RoiRegion.iHalfLine = (ColorCornerStop - ColorCornerStart)/2;
		m_RoiRegion.iMidLine = ColorCornerStart+m_RoiRegion.iHalfLine;
		// Raising mid depth to at least half depth keeps the top border depth (mid − half) at or
		// below zero depth, never negative.
		if(m_RoiRegion.dMidDepthMM<m_RoiRegion.dHalfDepthMM){
			m_RoiRegion.dMidDepthMM = m_RoiRegion.dHalfDepthMM;
		}

		// Get the Border-Depath.
		double TopBorderDepth = m_RoiRegion.dMidDepthMM - m_RoiRegion.dHalfDepthMM;
		double BottomBorderDepth = m_RoiRegion.dMidDepthMM + m_RoiRegion.dHalfDepthMM;
		// For example, a 68 mm top at 0.2 mm per pixel gives 340 pixels, halved to 170.
		int TopBorderColor = (int)( (TopBorderDepth  /realPixelSizeMM)/2.0);				// Display TopBorder
		int TopBorderColorNotify = (int) ((((TopBorderDepth/realPixelSizeMM) +1)/2.0)) ;	// notify value

		int BottomBorderColor = (int)((BottomBorderDepth/realPixelSizeMM)/2);
		
		setParasAndControlTable("RoiMidLine",m_RoiRegion.iMidLine);
		setParasAndControlTable("RoiHalfLines",m_RoiRegion.iHalfLine);		
		// The depths are passed as doubles; the control table mirror stores the parameter's int
		// value.
		setParasAndControlTable("RoiMidDepthMM",m_RoiRegion.dMidDepthMM);
		setParasAndControlTable("RoiHalfDepthMM",m_RoiRegion.dHalfDepthMM);
		
		// Halve the border colors in sync mode 3.
		if(SyncMode==3){
			TopBorderColor = TopBorderColor/2;
			TopBorderColorNotify = TopBorderColorNotify/2;
			BottomBorderColor = BottomBorderColor/2;
		}
		setParasAndControlTable("StartLineColor",ColorCornerStart);
		setParasAndControlTable("StopLineColor",ColorCornerStop);
		
		// The beam-former gets the truncated top value and the control table gets the notify
		// value, which adds one pixel before halving. They can differ: 341 pixels give 170 and
		// 171.
		ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("TopBorderColor",TopBorderColor);
		ControlStub.ControlStubInterface().getControlDataInterface().setControlKey("TopBorderColor", TopBorderColorNotify);
		
		setParasAndControlTable("BottomBorderColor",BottomBorderColor);

		// Passing false means that in mode 0 this ROI update sets no focus; modes 1 to 3 still set
		// FocusPos and FocusPosC.
		limitFocusPosControl(m_RoiRegion.dMidDepthMM/10, false);
		// The ROIChanged notification comes after every ROI, line and border value above has been
		// written.
		ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("ROIChanged");

		int SteeringAngle = getParameter("SteeringAngle").getIntValue();
		int SteeringAngleOfFactor = ControlStub.ControlStubInterface().getControlDataInterface().getControlValue("SteeringAngle");
		// If the beam-former's SteeringAngle differs from the control table's value, it is
		// overwritten with the control table's value.
		if(SteeringAngle!=SteeringAngleOfFactor){
			ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue("SteeringAngle", SteeringAngleOfFactor );
		}
	}
	
	
	/******************************************************************************
	 * <br>Description:Limit the parameter information when call control function from roi/gate region.
	 * @param dMidDepthMM The focus depth in cm.<br>
	 *****************************************************************************/
	private void limitFocusPosControl(double dMidDepthMM){
		// Calls from gate and sync paths pass true, so mode 0 also writes FocusPos and FocusPosB.
		limitFocusPosControl(dMidDepthMM, true);
	}
	
	private void limitFocusPosControl(double dMidDepthMM, boolean b){
		boolean Deep = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("Deep").getBoobleValue();

		double Factor = 1;
		// With Deep on, the focus index is the depth in cm times 2; otherwise it is the depth in
		// cm.
		if(Deep) Factor = 2;
		// For example, 5.5 cm gives (int)(5.5 − 0.5) = 5, or 10 with Deep. Depths under 0.5 cm (1
		// with Deep) give 0.
		int Focus = (int)(dMidDepthMM*Factor-0.5);
		
		// The same conversion applied to the layout gives the cap, e.g. 98 mm gives (int)(9.8 −
		// 0.5) = 9.
		int FocusMax = (int)((m_LayoutDethMM/10)*Factor-0.5);
		if(Focus>FocusMax){
			Focus = FocusMax;
		}else if(Focus<0){
			Focus = 0;
		}
		int SyncMode = getParameter("SyncMode").getIntValue();
		switch(SyncMode){
		case 0:	
			if(b){
				setParasAndControlTable("FocusPos",Focus);
				setParasAndControlTable("FocusPosB", Focus);
			}
			break;
		case 1:
		case 2:
		case 3:
			setParasAndControlTable("FocusPos", Focus);
			setParasAndControlTable("FocusPosC", Focus);
			break;
		default:
			break;
		}
	}
	
	
	/******************************************************************************
	 * <br>Description:Limit the B-mode focus position.
	 *****************************************************************************/
	private void limitFocusPosBControl(){
		
		boolean isAutoFocusPos = false;
		int autoFocusPosStatus = ControlStub.ControlStubInterface().getImageParameters().getAutoFocusPosStatus();
		// Only a status of exactly 1 counts as auto focus; any other value takes the manual
		// branch.
		if(1==autoFocusPosStatus) isAutoFocusPos = true;
		
		if(isAutoFocusPos){
			int CurrentFocusPos = ControlStub.ControlStubInterface().getImageParameters().getCurrentFocusPos();
			setParasAndControlTable("FocusPosB", CurrentFocusPos);

		}else{
			int FocusPosB = getParameter("FocusPosB").getIntValue();
			// For example, layout 98 gives FocusMax floor(196) − 1 = 195. FocusPosB is only
			// lowered here, never raised.
			int FocusMax = (int)(Math.floor(m_LayoutDethMM*2)-1);
			if(FocusPosB>FocusMax){
				setParasAndControlTable("FocusPosB", FocusMax);
				// resetFocusPosR is called only when FocusPosB was clamped.
				ControlStub.ControlStubInterface().getImageParameters().resetFocusPosR();
			}
		}
		
		// FocusPosB is notified on every call, whether or not it changed.
		ControlStub.ControlStubInterface().getBeamFormerParameters().notifyOutSideKeyChanged("FocusPosB");
	}

	
	/******************************************************************************
	 * <br>Description:Limit the mscanline parameter in m-mode.
	 *****************************************************************************/
	private void limitMScanLine(){

		ProbeStruct probe = ControlStub.ControlStubInterface().getProbeParas().getProbePara();
		// 1.Adjust the mscanline for non-linear probes
		if(!probe.isLinear()){
			String ProbeMode = probe.name();
			// The two listed non-linear probe models keep their M scan line unchanged.
			if(ProbeMode.contentEquals("D3P64L-S")||ProbeMode.contentEquals("D6C15L")){
			}else{
				int CQYZ = ControlStub.ControlStubInterface().getImageParameters().getImageCQYZ();
				// Below a CQYZ of 24, non-linear probes keep the M scan line within 48 to 208. At
				// 24 or above, it is left alone.
				if(CQYZ<24){
					int MScanLine = getParameter("MScanLine").getIntValue();
					if(MScanLine<48){
						setParasAndControlTable("MScanLine", 48);
					}else if(MScanLine>208){
						setParasAndControlTable("MScanLine", 208);
					}
				}
			}
		}else{
			// Linear probes clamp the M scan line into the current m_StartLine..m_StopLine.
			int MScanLine = getParameter("MScanLine").getIntValue();
			if(MScanLine<m_StartLine){
				setParasAndControlTable("MScanLine", m_StartLine);
			}else if(MScanLine>m_StopLine){
				setParasAndControlTable("MScanLine", m_StopLine);
			}
		}
	}
	
	
	/******************************************************************************
	 * <br>Description:Set the ROI-Region information.
	 * @param MidLine 
	 * @param HalfLines
	 * @param MidDepthMM
	 * @param HalfDepthMM
	 *****************************************************************************/
	private void setROIControl(int MidLine,int HalfLines,double MidDepthMM,double HalfDepthMM){
		// Values are stored as given; all clamping is left to limitROIControl.
		if(m_RoiRegion==null) return;
		m_RoiRegion.iHalfLine = HalfLines;
		m_RoiRegion.iMidLine = MidLine;
		m_RoiRegion.dHalfDepthMM = HalfDepthMM;
		m_RoiRegion.dMidDepthMM = MidDepthMM;
	}
	
	
	/******************************************************************************
	 * <br>Description:Get the parameter information of ROI Region.
	 *****************************************************************************/
	private void resetROIControl(){
		if(m_RoiRegion==null) return;
		m_RoiRegion.iHalfLine = getParameter("RoiHalfLines").getIntValue();
		m_RoiRegion.iMidLine = getParameter("RoiMidLine").getIntValue();
		m_RoiRegion.dHalfDepthMM = getParameter("RoiHalfDepthMM").getDoubleValue();
		m_RoiRegion.dMidDepthMM = getParameter("RoiMidDepthMM").getDoubleValue();

		// Limit the ROI size for the Wifi device.
		if(DeviceManager.getInstance().isCurrentFPGA_WIFI()){ //current device fpga is wifi
			int startLine = ControlStub.ControlStubInterface().getImageParameters().getImageStartLine();
			int stopLine = ControlStub.ControlStubInterface().getImageParameters().getImageStopLine();
			int imageLine = (stopLine-startLine+1);
			int MaxHalfLine = (imageLine/4);
			if(m_RoiRegion.iHalfLine > MaxHalfLine) m_RoiRegion.iHalfLine = MaxHalfLine;
			double MaxHalfDepth = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM() * 2.5;
			if(m_RoiRegion.dHalfDepthMM>MaxHalfDepth) m_RoiRegion.dHalfDepthMM = MaxHalfDepth;
		}
	}
	
	
	/******************************************************************************
	 * <br>Description:Get the ROI parameter.
	 *****************************************************************************/
	private void resetROIControlFromParameters(){
		// Same reads as resetROIControl, without the WiFi cap.
		if(m_RoiRegion==null) return;
		m_RoiRegion.iHalfLine = getParameter("RoiHalfLines").getIntValue();
		m_RoiRegion.iMidLine = getParameter("RoiMidLine").getIntValue();
		m_RoiRegion.dHalfDepthMM = getParameter("RoiHalfDepthMM").getDoubleValue();
		m_RoiRegion.dMidDepthMM = getParameter("RoiMidDepthMM").getDoubleValue();
	}
	
	
	/******************************************************************************
	 * <br>Description:Get the Gate parameter.
	 *****************************************************************************/
	private void resetGateControl(){
		if(m_GateRegion==null) return;
		m_GateRegion.iGateDScanLine = getParameter("DScanLine").getIntValue();
		m_GateRegion.dGateDethMM = getParameter("DopplerStartDepthMM").getDoubleValue();
		int iTempSampleVolume = getParameter("SampleVolume").getIntValue();
		// Open depth is the SampleVolume value plus 1, e.g. 3 gives 4 mm.
		m_GateRegion.dGateOpenDethMM = iTempSampleVolume+1;
	}
	
	/******************************************************************************
	 * <br>Description:Set the gate parameter.
	 *****************************************************************************/
	private void setGateControl(double GateDethMM,double GateOpenDethMM){
		if(m_GateRegion==null) return;
		m_GateRegion.dGateDethMM = GateDethMM;
		// Uses the same +1 on the open depth as resetGateControl.
		m_GateRegion.dGateOpenDethMM = GateOpenDethMM+1;
	}
	
	/******************************************************************************
	 * <br>Description:Reset the colors-line information.
	 *****************************************************************************/
	private void resetLine(){
		String ProbeMode = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
		// The beam offset is 18 by default, and 24 or 15.5 for the two listed probe models.
		double BeamOffset = 18;
		if(ProbeMode.contentEquals("D7L40LV3")) BeamOffset = 24.0;
		else if(ProbeMode.contentEquals("D7L40L")) BeamOffset = 15.5;
		
		int CQYZResolution = ControlStub.ControlStubInterface().getImageParameters().getImageCQYZ();
		// For example, offset 18 with a CQYZ of 8 gives 144 lines.
		int DopplerLines = (int)(BeamOffset*CQYZResolution);
		int StartLine = getParameter("StartLine").getIntValue();
		int StopLine = getParameter("StopLine").getIntValue();
		
		m_StartLine = StartLine;
		m_StopLine = StopLine;
		
		// When those lines fit inside the parameter range, the bounds narrow to 127 ± half, e.g.
		// 144 gives 55 to 199. Otherwise the StartLine/StopLine parameters stand.
		if(DopplerLines<=(StopLine-StartLine)){
			int HalfLines = DopplerLines/2;
			m_StartLine = 127-HalfLines;
			m_StopLine = 127+HalfLines;
		}
	}
	
	/******************************************************************************
	 * <br>Description:Reset the maximum depth.
	 *****************************************************************************/
	private void resetDeth(){
		// 1.The maximum depth in GUI.
		m_MaxDethMM = getParameter("DepthMM").getDoubleValue();
		
		// 2.The layout of display information. 
		// D3C60L-T2/D6C15L use the full probe depth.
		String ProbeMode = ControlStub.ControlStubInterface().getProbeParas().getProbePara().name();
		// The probe name is sent to the debug channel on every depth reset.
		ControlStub.ControlStubInterface().sendToDebug(ProbeMode);
		float Factor = 0.98f;
		if(ProbeMode.contentEquals("D3C60L-T2")||ProbeMode.contentEquals("D6C15L")) Factor = 1.0f;
		// For example, a 10 cm probe gives 98 mm, or 100 mm for the two listed models.
		m_LayoutDethMM = ControlStub.ControlStubInterface().getImageParameters().getmProbeDepthCM()*10* Factor;
	}
	
	/** *****************************
	 * Other Functions
	 * ******************************/
	/******************************************************************************
	 * <br>Description:Set the parameter value and notify the observer it if changed.
	 *****************************************************************************/
	private void setParasAndControlTable(String ParamName, Object ParamValue){
		// The control table is mirrored only when setParameterValue returns true. The mirror value
		// is read back from the parameter as an int, not taken from ParamValue.
		if(ControlStub.ControlStubInterface().getBeamFormerParameters().setParameterValue(ParamName, ParamValue)){
			BFParameter para = getParameter(ParamName);
			// A name with no BFParameter is skipped here; other callers of getParameter use the
			// result without a null check.
			if(para != null) {
				// when the other module call this set function ,will 
				// notify the BFParameters object to update the parameter value.
				ControlStub.ControlStubInterface().getControlDataInterface().setControlKey(ParamName, para.getIntValue());
			}
		}
	}
	
	/******************************************************************************
	 * <br>Description:Get the beam-former parameter by name.
	 *****************************************************************************/
	public BFParameter getParameter(String ParamName){
		// Every read in this class goes through here, so values come from the beam-former
		// parameters, not from the control data table.
		return ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter(ParamName);
	}
}
