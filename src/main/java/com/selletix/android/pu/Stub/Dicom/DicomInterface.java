/*
 * Collects DICOM header fields, server settings and image calibration regions, and forwards each
 * one to the native interface reached through ControlStub.ControlStubInterface().getCInterface(),
 * which builds and sends the DICOM files. Each public setter stores its value in a field and then
 * pushes it at once under a fixed numeric parameter ID. resetDicomFileParameter pushes the stored
 * fields again and then calls ResetElementsID. Sending runs on background threads that call
 * SendDICOM after pictures or RGB frames have been added. Worklist queries hand a JSON argument
 * list to the native side, then read each .dcm file it leaves in the search folder into nested
 * NSDictionary results keyed "ItemsCount<n>". DicomInterfaceInit should run first, because it
 * creates the MediaDecode that sendVideoFile uses and seeds the defaults.
 */
package com.selletix.android.pu.Stub.Dicom;

import android.graphics.Rect;
import android.util.Log;

import com.selletix.android.pu.Framework.Define.baseDefine;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.Define.BCalibrationRegion;
import com.selletix.android.pu.Stub.Dicom.Define.CWCalibrationRegion;
import com.selletix.android.pu.Stub.Dicom.Define.CalibrationRegionDef;
import com.selletix.android.pu.Stub.Dicom.Define.DCalibrationRegion;
import com.selletix.android.pu.Stub.Dicom.Define.ImageRegionDef;
import com.selletix.android.pu.Stub.Dicom.Define.MCalibrationRegion;
import com.selletix.android.pu.Utils.Helper.MediaDecode;
import com.selletix.android.pu.Utils.Helper.MediaUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DicomInterface {
    /**
     * These string fields keep the last value pushed for each parameter ID, so
     * resetDicomFileParameter can send them again. Each starts empty until DicomInterfaceInit or a
     * setter fills it.
     */
    private String m_DicomServerIp = "";
    private String m_DicomServerPort = "";
    private String m_FileType = "";
    private String m_CompressLevel = "";
    private String m_FrameRate = "";
    private String m_StudyDate = "";
    private String m_StudyTime = "";
    private String m_StudyID = "";
    private String m_StudyInstanceUID = "";
    private String m_SeriesInstanceUID = "";
    private String m_StudyDescription = "";
    private String m_PatientsName = "";
    private String m_PatientID = "";
    private String m_PatientsBirthDate = "";
    private String m_PatientsSex = "";
    private String m_PatientsAge = "";
    private String m_ReferringPhysiciansName = "";
    private String m_PatientAddress = "";
    private String m_PatientPhone = "";
    private String m_AccessionNumber = "";
    private String m_Modality = "";
    private String m_FrameTime = "";
    private String m_SourceApplicationEntityTitle = "";
    private String m_PixelSpacing = "";
    private String m_DoctorsName = "";
    private String m_CaseHistory = "";
    private String m_InstitutionName = "";
    private String m_Manufacturer = "";
    private String m_SOPInstanceID = "";
    private String m_ImageNumber = "";
    private String m_ReferringPhysicianName = "";
    private String m_SeriesDate = "";
    private String m_SeriesTime = "";
    /**
     * This value is only stored and returned by its getter. No code here pushes it to the native
     * side.
     */
    private String m_SaveTOStronge = "";
    /**
     * Zoom ratio passed to each BCalibrationRegion built in setRegionDataAndSequenceItem. It
     * defaults to 1.0 and can only be changed through setBImageZoom.
     */
    private float bImageZoom = 1.0F;
    /**
     * Stays null until DicomInterfaceInit creates it, and sendVideoFile dereferences it without a
     * check.
     */
    MediaDecode m_MediaDecode = null;

    /**
     * Seeds every field with a default, pushes the whole set through resetDicomFileParameter, and
     * creates the MediaDecode only if there is none yet. A second call therefore keeps the
     * existing decoder but overwrites any values set since the first call.
     */
    public void DicomInterfaceInit() {
        m_DicomServerIp = "192.168.30.183";
        m_DicomServerPort = "104";
        m_CompressLevel = "100";
        m_FrameRate = "10";
        // Study date becomes eight digits (year, month, day) and study time six digits (hour,
        // minute, second), both taken from the device clock when this runs.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HHmmss");
        m_StudyDate = simpleDateFormat.format(new Date());
        m_StudyTime = simpleTimeFormat.format(new Date());
        m_StudyID = "20200501000001";
        m_StudyInstanceUID = "1.2.276.0.7230010.3.1.2.8323329.731.1587895206.4";
        m_SeriesInstanceUID = "1.2.276.0.7230010.3.1.3.8323329.731.1587895206.5";
        m_PatientsName = "d";
        m_PatientID = "2020-05-01-0001";
        m_PatientsBirthDate = "2012-02-14";
        m_PatientsSex = "1";
        m_PatientsAge = "20";
        m_ReferringPhysiciansName = "Physic";
        m_AccessionNumber = "100";
        m_Modality = "US";
        /*该参数待确认，超声设备是否有固定的值*/
        m_PixelSpacing = "0.043\\0.043";
        m_SaveTOStronge = "";
        // Pushes the defaults assigned above so the native side holds the same values as these
        // fields.
        resetDicomFileParameter();
        if (m_MediaDecode == null) {
            m_MediaDecode = new MediaDecode();
        }
    }

    /**
     * Every setter in this run stores its argument and forwards it under a fixed ID. The IDs do
     * not follow field order; for example, sex uses 8 and age uses 7.
     */
    public void setDicomServerIP(String dicomServerIp) {
        m_DicomServerIp = dicomServerIp;
        setDicomFileParameter(15, m_DicomServerIp);
    }

    public void setDicomServerPort(String dicomServerPort) {
        m_DicomServerPort = dicomServerPort;
        setDicomFileParameter(16, m_DicomServerPort);
    }

    public void setFileType(String fileType) {
        m_FileType = fileType;
        setDicomFileParameter(18, m_FileType);
    }

    public void setCompressLevel(String compressLevel) {
        m_CompressLevel = compressLevel;
        setDicomFileParameter(17, m_CompressLevel);
    }

    /**
     * Only stored. It takes effect the next time calibration regions are built through
     * createImageRegions or createImageRegions2.
     */
    public void setBImageZoom( float bImageZoom ) {
        this.bImageZoom = bImageZoom;
    }

    public void setFrameRate(String frameRate) {
        m_FrameRate = frameRate;
        setDicomFileParameter(19, m_FrameRate);
    }

    public void setStudyDate(String studyDate) {
        m_StudyDate = studyDate;
        setDicomFileParameter(0, m_StudyDate);
    }

    public void setStudyTime(String studyTime) {
        m_StudyTime = studyTime;
        setDicomFileParameter(1, m_StudyTime);
    }

    public void setStudyID(String study_ID) {
        m_StudyID = study_ID;
        setDicomFileParameter(2, m_StudyID);
    }

    public void setStudyInstanceUID(String study_InstanceUID) {
        m_StudyInstanceUID = study_InstanceUID;
        setDicomFileParameter(13, m_StudyInstanceUID);
    }

    public void setSeriesInstanceUID(String series_InstanceUID) {
        m_SeriesInstanceUID = series_InstanceUID;
        setDicomFileParameter(14, m_SeriesInstanceUID);
    }

    public void setPatientsName(String patients_Name) {
        m_PatientsName = patients_Name;
        setDicomFileParameter(3, m_PatientsName);
    }

    public void setPatientID(String patientID) {
        m_PatientID = patientID;
        setDicomFileParameter(4, m_PatientID);
    }

    public void setPatientsBirthDate(String patients_Birth_Date) {
        m_PatientsBirthDate = patients_Birth_Date;
        setDicomFileParameter(5, m_PatientsBirthDate);
    }

    public void setPatientsSex(String patients_Sex) {
        m_PatientsSex = patients_Sex;
        setDicomFileParameter(8, m_PatientsSex);
    }

    public void setPatientsAge(String patients_Age) {
        m_PatientsAge = patients_Age;
        setDicomFileParameter(7, m_PatientsAge);
    }

    public void setReferringPhysiciansName(String referring_Physicians_Name) {
        m_ReferringPhysiciansName = referring_Physicians_Name;
        setDicomFileParameter(9, m_ReferringPhysiciansName);
    }

    public void setPatientAddress(String patientAddress) {
        m_PatientAddress = patientAddress;
        setDicomFileParameter(39, m_PatientAddress);
    }

    public void setPatientPhone(String patientPhone) {
        m_PatientPhone = patientPhone;
        setDicomFileParameter(40, m_PatientPhone);
    }

    public void setAccessionNumber(String accession_Number) {
        m_AccessionNumber = accession_Number;
        setDicomFileParameter(6, m_AccessionNumber);
    }

    public void setModality(String modality) {
        m_Modality = modality;
        setDicomFileParameter(10, m_Modality);
    }

    public void setFrameTime(String frameTime) {
        m_FrameTime = frameTime;
        setDicomFileParameter(11, m_FrameTime);
    }

    public void setSourceApplicationEntityTitle(String sApplicationEntityTitle) {
        m_SourceApplicationEntityTitle = sApplicationEntityTitle;
        setDicomFileParameter(12, m_SourceApplicationEntityTitle);
    }

    public void setPixelSpacing(String pixelSpacing) {
        m_PixelSpacing = pixelSpacing;
        setDicomFileParameter(20, m_PixelSpacing);
    }

    public void setDoctorsName(String doctorsName) {
        m_DoctorsName = doctorsName;
        setDicomFileParameter(21, m_DoctorsName);
    }

    public void setCaseHistory(String caseHistory) {
        m_CaseHistory = caseHistory;
        setDicomFileParameter(22, m_CaseHistory);
    }

    public void setStudyDescription(String studyDescription) {
        m_StudyDescription = studyDescription;
        setDicomFileParameter(23, m_StudyDescription);
    }

    public void setInstitutionName(String institutionName) {
        m_InstitutionName = institutionName;
        setDicomFileParameter(24, m_InstitutionName);
    }

    public void setManufacturer(String manufacturer) {
        m_Manufacturer = manufacturer;
        setDicomFileParameter(25, m_Manufacturer);
    }

    public void setImageNumber(String imageNumber) {
        m_ImageNumber = imageNumber;
        setDicomFileParameter(27, m_ImageNumber);
    }

    public void setReferringPhysicianName(String referringPhysicianName) {
        m_ReferringPhysicianName = referringPhysicianName;
        setDicomFileParameter(28, m_ReferringPhysicianName);
    }

    public void setSeriesDate(String seriesDate) {
        m_SeriesDate = seriesDate;
        setDicomFileParameter(29, m_SeriesDate);
    }

    public void setSeriesTime(String seriesTime) {
        m_SeriesTime = seriesTime;
        setDicomFileParameter(30, m_SeriesTime);
    }

    /**
     * Forwarded under ID 31 without being stored, so resetDicomFileParameter does not resend it.
     */
    public void setSendDicomDataType(String m_SendDicomDataType) {
        setDicomFileParameter(31, m_SendDicomDataType);
    }

    public void setSOPInstanceUID(String sOPInstanceUID) {
        m_SOPInstanceID = sOPInstanceUID;
        setDicomFileParameter(32, m_SOPInstanceID);
    }

    /**
     * Normalizes the timeout before forwarding it under ID 33. Text that is non-empty and matches
     * baseDefine.PatternNumber is sent as is when it parses to 1 or more, and sent as "1" when it
     * parses below 1. Empty or non-matching text, such as "abc", becomes "10". The value is not
     * stored, so a reset does not repeat it.
     */
    public void setOptTimeout(String optTimeout) {
        if (!optTimeout.isEmpty() && baseDefine.PatternNumber.matcher(optTimeout).matches()) {
            if (Integer.parseInt(optTimeout) < 1) {
                optTimeout = "1";
                setDicomFileParameter(33, optTimeout);
            } else {
                setDicomFileParameter(33, optTimeout);
            }
        } else {
            optTimeout = "10";
            setDicomFileParameter(33, optTimeout);
        }
    }

    /**
     * The AE title, AC title and character set (IDs 36, 37, 38) are forwarded only and kept in no
     * field.
     */
    public void setOptAeTitle(String optAeTitle) {
        setDicomFileParameter(36, optAeTitle);
    }

    public void setOptAcTitle(String optAcTitle) {
        setDicomFileParameter(37, optAcTitle);
    }

    public void setOptCharSet(String optCharSet) {
        setDicomFileParameter(38, optCharSet);
    }

    public void setSaveTOStronge(String saveToStronge) {
        m_SaveTOStronge = saveToStronge;
    }

    public String getSaveTOStronge() {
        return m_SaveTOStronge;
    }

    /**
     * Goes through the plural native call SetDicomFileParameters, which takes an extra index
     * alongside the ID.
     */
    public void setDicomParameters(int index, int ID, String value) {
        ControlStub.ControlStubInterface().getCInterface().SetDicomFileParameters(index, ID, value);
    }

    /**
     * Pushes the stored fields again, then calls ResetElementsID after all values are set. IDs 13,
     * 14, 26, 31 and 33 to 40 are not part of this pass, so the native side keeps whatever was
     * last sent for them.
     */
    public void resetDicomFileParameter() {
        setDicomFileParameter(0, m_StudyDate);
        setDicomFileParameter(1, m_StudyTime);
        setDicomFileParameter(2, m_StudyID);
        setDicomFileParameter(3, m_PatientsName);
        setDicomFileParameter(4, m_PatientID);
        setDicomFileParameter(5, m_PatientsBirthDate);
        setDicomFileParameter(6, m_AccessionNumber);
        setDicomFileParameter(7, m_PatientsAge);
        setDicomFileParameter(8, m_PatientsSex);
        setDicomFileParameter(9, m_ReferringPhysiciansName);
        setDicomFileParameter(10, m_Modality);
        setDicomFileParameter(11, m_FrameTime);
        setDicomFileParameter(12, m_SourceApplicationEntityTitle);
        setDicomFileParameter(15, m_DicomServerIp);
        setDicomFileParameter(16, m_DicomServerPort);
        setDicomFileParameter(17, m_CompressLevel);
        setDicomFileParameter(18, m_FileType);
        setDicomFileParameter(19, m_FrameRate);
        setDicomFileParameter(20, m_PixelSpacing);
        setDicomFileParameter(21, m_DoctorsName);
        setDicomFileParameter(22, m_CaseHistory);
        setDicomFileParameter(23, m_StudyDescription);
        setDicomFileParameter(24, m_InstitutionName);
        setDicomFileParameter(25, m_Manufacturer);
        // ID 32 is sent here, between 25 and 27, and 26 is skipped.
        setDicomFileParameter(32, m_SOPInstanceID);
        setDicomFileParameter(27, m_ImageNumber);
        setDicomFileParameter(28, m_ReferringPhysicianName);
        setDicomFileParameter(29, m_SeriesDate);
        setDicomFileParameter(30, m_SeriesTime);
        ControlStub.ControlStubInterface().getCInterface().ResetElementsID();
    }

    /**
     * Single path through which every setter reaches the native SetDicomFileParameter.
     */
    private void setDicomFileParameter(int ID, String value) {
        ControlStub.ControlStubInterface().getCInterface().SetDicomFileParameter(ID, value);
    }

    /**
     * 保存png截图名称/图像数据
     *
     * @param imageName  path
     * @param imageVType (静帧/动帧)
     */
    public void sendPictureFile(String imageName, int imageVType) {
        // Registers the image file and builds the DICOM file on the caller's thread. Only the
        // SendDICOM call moves to a new thread, so building has finished before sending starts.
        ControlStub.ControlStubInterface().getCInterface().AddPictureFileForMakeDicomFile(imageName, imageVType);
        ControlStub.ControlStubInterface().getCInterface().MakeBMPToDicomFile();
        new Thread(new listensigSendDicomFile()).start();
    }

    /**
     * 发送Dicom图像到服务器
     */
    public void sendVideoFile(String videofPath, String sendToServer, String savePath) {
        // Delegates the whole video path to MediaDecode, which throws if DicomInterfaceInit has
        // not run yet.
        m_MediaDecode.sendVideoToDicomServer(videofPath, sendToServer, savePath);
    }

    /**
     * 回放bmp图像,重新打包dicom，并发送
     */
    public void reSendDicom(ArrayList<byte[]> listImgData, int width, int height, int[] rgbaDataIn) {
        // Frame conversion and sending both happen on a new thread. The list and array are passed
        // by reference, so the caller should not change them while that thread runs.
        new Thread(new reSendDicomThread(listImgData, width, height, rgbaDataIn)).start();
    }

    /**
     * 通过反射调用 "set" + key 对应的设置方法
     *
     * @param key   setter name without the "set" prefix
     * @param value value passed to the setter
     */
    public void setDicomParameters(String key, String value) {
        // getMethods returns only public methods, inherited ones included. For example, key
        // "PatientID" resolves to setPatientID and is invoked with value. The loop leaves after
        // the first successful call. If no method has the name, nothing happens. Access and target
        // exceptions are only printed.
        Method[] methods = getClass().getMethods();
        Method m;
        String methodName = "set" + key;
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                try {
                    m = method;
                    m.invoke(this, value);
                    break;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends whatever the native side has already prepared, on a new thread, without adding any
     * image first.
     */
    public void sendDicomFileToServer(){
        new Thread(new listensigSendDicomFile()).start();
    }

    //CalibrationRegionSequence
    private void setSequenceItem(int index, CalibrationRegionDef calibRegionDef) {
        if (null == calibRegionDef) {
            return;
        }
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 0, calibRegionDef.getRegionSpatialFormat());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 1, calibRegionDef.getRegionDataType());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 2, calibRegionDef.getRegionFlags());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 3, calibRegionDef.getRegionLocationMinX0());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 4, calibRegionDef.getRegionLocationMinY0());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 5, calibRegionDef.getRegionLocationMaxX1());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 6, calibRegionDef.getRegionLocationMaxY1());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 7, calibRegionDef.getReferencePixelX0());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 8, calibRegionDef.getReferencePixelY0());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 9, calibRegionDef.getPhysicalUnitsXDirection());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 10, calibRegionDef.getPhysicalUnitsYDirection());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 11, calibRegionDef.getReferencePixelPhysicalValueX());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 12, calibRegionDef.getReferencePixelPhysicalValueY());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 13, calibRegionDef.getPhysicalDeltaX());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 14, calibRegionDef.getPhysicalDeltaY());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 15, calibRegionDef.getTransducerFrequency());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 16, calibRegionDef.getPulseRepetitionFrequency());
        ControlStub.ControlStubInterface().getCInterface().InsertDicomFileSequenceItem(index, 17, calibRegionDef.getPixelSpacing());
    }

    /**
     * Reads SyncMode and ImageMode from the beam former parameters to decide how to split the
     * frame. For ImageMode 2 the frame is cut into left and right halves shifted down by
     * captureTop. Width 800, height 600 and top 40 give (0,40,400,640) and (400,40,800,640).
     */
    public void createImageRegions(int captureTop, int imgWidth, int imgHeight) {
        int realWidth = imgWidth;
        int realHeight = imgHeight;
        ImageRegionDef imageRegionDef = new ImageRegionDef();
        int syncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
        int imageMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageMode").getIntValue();
        int imgTop = captureTop;
        if (imageMode == 2) {
            imageRegionDef.addImageRegion(0, imgTop, realWidth / 2, imgTop + realHeight);
            imageRegionDef.addImageRegion(realWidth / 2, imgTop, realWidth, imgTop + realHeight);
        } else {
            // These branches place regions from the origin and ignore captureTop. SyncMode 0, 1 or
            // any unlisted value gives one full rectangle. Modes 2 to 5 give top and bottom
            // halves: width 800 and height 600 give (0,0,800,300) and (0,300,800,600). Integer
            // division puts an odd extra row in the lower half.
            if (0 == syncMode || 1 == syncMode) {
                imageRegionDef.addImageRegion(0, 0, realWidth, realHeight);
            } else if (4 == syncMode || 5 == syncMode) {
                imageRegionDef.addImageRegion(0, 0, realWidth, realHeight / 2);
                imageRegionDef.addImageRegion(0, realHeight / 2, realWidth, realHeight);
            } else if (2 == syncMode || 3 == syncMode) {
                imageRegionDef.addImageRegion(0, 0, realWidth, realHeight / 2);
                imageRegionDef.addImageRegion(0, realHeight / 2, realWidth, realHeight);
            } else {
                imageRegionDef.addImageRegion(0, 0, realWidth, realHeight);
            }
        }
        setRegionDataAndSequenceItem(imageRegionDef, syncMode, imageMode);
    }

    /**
     * Same split rules as createImageRegions, but every rectangle is offset by left and top. The
     * width is taken as right and the height as bottom minus top. For example, left 10, top 50,
     * right 800, bottom 650 with SyncMode 2 give (10,50,810,350) and (10,350,810,650).
     */
    public void createImageRegions2(int left, int bottom, int right, int top) {
        int realWidth = right;
        int realHeight = bottom - top;
        ImageRegionDef imageRegionDef = new ImageRegionDef();
        int syncMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("SyncMode").getIntValue();
        int imageMode = ControlStub.ControlStubInterface().getBeamFormerParameters().getParameter("ImageMode").getIntValue();
        if (imageMode == 2) {
            imageRegionDef.addImageRegion(left, top, left + realWidth / 2, bottom);
            imageRegionDef.addImageRegion(left + realWidth / 2, top, left + realWidth, bottom);
        } else {
            if (0 == syncMode || 1 == syncMode) {
                imageRegionDef.addImageRegion(left, top, left + realWidth, bottom);
            } else if (4 == syncMode || 5 == syncMode) {
                imageRegionDef.addImageRegion(left, top, left + realWidth, top + realHeight / 2);
                imageRegionDef.addImageRegion(left, top + realHeight / 2, left + realWidth, bottom);
            } else if (2 == syncMode || 3 == syncMode) {
                imageRegionDef.addImageRegion(left, top, left + realWidth, top + realHeight / 2);
                imageRegionDef.addImageRegion(left, top + realHeight / 2, left + realWidth, bottom);
            } else {
                imageRegionDef.addImageRegion(left, top, left + realWidth, bottom);
            }
        }
        setRegionDataAndSequenceItem(imageRegionDef, syncMode, imageMode);
    }

    /**
     * Builds one calibration region per rectangle, in list order, and writes each one to the
     * sequence item with the same index i. The calibration class follows the same mode branching
     * that chose the rectangles, so both methods must change together.
     */
    private void setRegionDataAndSequenceItem(ImageRegionDef imageRegionDef, int syncMode, int imageMode) {
        CalibrationRegionDef calibRegionDef = null;
        List<Rect> ll = imageRegionDef.getImageRegions();
        int len = ll.size();
        for (int i = 0; i < len; i++) {
            if (imageMode == 2) {
                // In ImageMode 2 the B-mode region is built with its index. Every B-mode region
                // also receives the current bImageZoom before its rectangle is set.
                calibRegionDef = new BCalibrationRegion(i);
                ((BCalibrationRegion) calibRegionDef).setImageZoomRatio(bImageZoom);
                calibRegionDef.setRegionData(ll.get(i));
                setSequenceItem(i, calibRegionDef);
            } else {
                if (0 == syncMode || 1 == syncMode) {
                    calibRegionDef = new BCalibrationRegion();
                    ((BCalibrationRegion) calibRegionDef).setImageZoomRatio(bImageZoom);
                    calibRegionDef.setRegionData(ll.get(i));
                    setSequenceItem(i, calibRegionDef);
                } else if (4 == syncMode || 5 == syncMode) {
                    calibRegionDef = new MCalibrationRegion();
                    // For M regions, and for the CW and D regions below, the boolean is true only
                    // for the first rectangle (i == 0), the top half in these modes.
                    calibRegionDef.setRegionData(ll.get(i), i == 0);
                    setSequenceItem(i, calibRegionDef);
                } else if (2 == syncMode || 3 == syncMode) {
                    // With SyncMode 2 or 3, DeviceManager's getCWEn flag decides between CW and D
                    // calibration. The flag is read again for each rectangle.
                    if (DeviceManager.getInstance().getCWEn()) {
                        calibRegionDef = new CWCalibrationRegion();
                        calibRegionDef.setRegionData(ll.get(i), i == 0);
                        setSequenceItem(i, calibRegionDef);
                    } else {
                        calibRegionDef = new DCalibrationRegion();
                        calibRegionDef.setRegionData(ll.get(i), i == 0);
                        setSequenceItem(i, calibRegionDef);
                    }
                } else {
                    calibRegionDef = new BCalibrationRegion();
                    ((BCalibrationRegion) calibRegionDef).setImageZoomRatio(bImageZoom);
                    calibRegionDef.setRegionData(ll.get(i));
                    setSequenceItem(i, calibRegionDef);
                }
            }
        }
    }

    /**
     * Runnable that only triggers the native SendDICOM, so sending runs off the caller's thread.
     */
    private class listensigSendDicomFile implements Runnable {

        @Override
        public void run() {
            ControlStub.ControlStubInterface().getCInterface().SendDICOM();
        }
    }

    /**
     * Holds the buffered frames, their size and the rule overlay pixels until the worker thread
     * runs.
     */
    private class reSendDicomThread implements Runnable {
        ArrayList<byte[]> m_abl = null;
        int m_W, m_H;
        int[] m_rulePixels = null;

        public reSendDicomThread(ArrayList<byte[]> abl, int w, int h, int[] rulePixels) {
            m_abl = abl;
            m_W = w;
            m_H = h;
            m_rulePixels = rulePixels;
        }

        @Override
        public void run() {
            // A null list sends nothing. An empty list still calls SendDICOM once, with no frames
            // added.
            if (m_abl != null) {
                for (byte[] a : m_abl) {
                    // Each buffer is converted to RGB together with the rule pixels, and the
                    // returned length is passed along as the data size. All frames are added
                    // before the single SendDICOM that follows the loop.
                    byte[] b = MediaUtils.getRGBFromByteBuffer(a, m_W, m_H, m_rulePixels);
                    ControlStub.ControlStubInterface().getCInterface().AddRGBDataForMakeDicomFile(b, m_W, m_H, b.length);
                }
                ControlStub.ControlStubInterface().getCInterface().SendDICOM();
            }
        }
    }

    /**
     * Appends one {"Target": subTarget, "Value": value} object to the array. A JSON error is only
     * printed, and the entry is then left out.
     */
    private void setFinDWorkListJson(JSONArray jsonArray, String subTarget, String value) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("Target", subTarget);
            jObj.put("Value", value);
            jsonArray.put(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*查询worklist*/
    public void findDicomWorkList(NSDictionary nsDictionary) {
        // The "List" entry must be an NSArray of "target###value" strings. The scan runs on the
        // caller's thread and waits for the native search to finish.
        NSArray nsArray = (NSArray) nsDictionary.get("List");
        NSObject[] key = nsArray.getArray();
        List<String> strFilesPath = scanDWorkList(m_DicomServerIp, m_DicomServerPort, key);
        int startTarget = 0;
        int endTarget = 0;
        // Both "StartTarge" and "EndTarge" must be present before either is read. Text that does
        // not match PatternNumber becomes 0.
        if (nsDictionary.containsKey("StartTarge") && nsDictionary.containsKey("EndTarge")) {
            String strStartTarget = nsDictionary.get("StartTarge").toString();
            String strEndTarget = nsDictionary.get("EndTarge").toString();
            startTarget = baseDefine.PatternNumber.matcher(strStartTarget).matches() ? Integer.parseInt(strStartTarget) : 0;
            endTarget = baseDefine.PatternNumber.matcher(strEndTarget).matches() ? Integer.parseInt(strEndTarget) : 0;
        }
        // The optional filters RequestID, Modality, PatientName, PatientID and MRN default to
        // empty strings when their keys are absent.
        String sREQUESTID = "";
        if (nsDictionary.containsKey("RequestID")) {
            sREQUESTID = nsDictionary.get("RequestID").toString();
        }
        String sMODALITY = "";
        if (nsDictionary.containsKey("Modality")) {
            sMODALITY = nsDictionary.get("Modality").toString();
        }
        String sPATIENTSNAME = "";
        if (nsDictionary.containsKey("PatientName")) {
            sPATIENTSNAME = nsDictionary.get("PatientName").toString();
        }
        String sPATIENTID = "";
        if (nsDictionary.containsKey("PatientID")) {
            sPATIENTID = nsDictionary.get("PatientID").toString();
        }
        String strPATIENTSMRN = "";
        if (nsDictionary.containsKey("MRN")) {
            strPATIENTSMRN = nsDictionary.get("MRN").toString();
        }
        NSDictionary worklistnsDictionary = getDWorkListParameters(strFilesPath, startTarget, endTarget, sREQUESTID, sMODALITY, sPATIENTSNAME, sPATIENTID, strPATIENTSMRN);
        // The result is written back into the caller's own dictionary under "Value", so the caller
        // reads it from there.
        nsDictionary.put("Value", worklistnsDictionary);
    }

    /**
     * 查询DicomServer可匹配的worklist
     */
    public List<String> scanDWorkList(String dicomServerIP, String dicomServerPort, NSObject[] key) {

        // The argument list always starts with five fixed entries, each with Value "None": "-P",
        // the server IP, the server port, "-X" and "-W". Query keys follow in their given order.
        JSONArray jsonarr = new JSONArray();
        setFinDWorkListJson(jsonarr, "-P", "None");
        setFinDWorkListJson(jsonarr, dicomServerIP, "None");
        setFinDWorkListJson(jsonarr, dicomServerPort, "None");
        setFinDWorkListJson(jsonarr, "-X", "None");
        setFinDWorkListJson(jsonarr, "-W", "None");
        if (null != key) {
            for (NSObject item : key) {
                // Only items that split into exactly two parts are used. "Modality###US" becomes
                // Target "Modality" with Value "US". "a###b###c" and "a###" (whose trailing empty
                // part is dropped by split) are skipped.
                String[] ll = item.toString().split("###");
                if (2 == ll.length) {
                    setFinDWorkListJson(jsonarr, ll[0], ll[1]);
                }
            }
        }
        String param = jsonarr.toString();
        // The native FinDWorkList call runs synchronously. The .dcm files found in the
        // searched-worklist folder right after it returns make up the result.
        ControlStub.ControlStubInterface().getCInterface().FinDWorkList(param);
        return getFiles(StorageManager.getSearchedWorklistPath(), "dcm");
    }

    /**
     * Only plain files in this one folder are collected, without going into subfolders. The match
     * is a case-sensitive comparison of the last extName characters, with no dot, so "a.dcm"
     * matches "dcm".
     */
    public List<String> getFiles(String path, String extName) {
        List<String> filesPath = new ArrayList<String>();
        File f = new File(path);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String timmpExtName = files[i].getPath().substring(files[i].getPath().length() - extName.length());
                if (timmpExtName.equals(extName)) {
                    filesPath.add(files[i].getPath());
                }
            }
        }
        return filesPath;
    }

    /**
     * Builds two levels of dictionaries. The top level holds one entry per file as "ItemsCount0"
     * to "ItemsCount<n-1>", plus "ItemsCount" set to n. Each file entry holds its records the same
     * way, plus "Name" set to the file path.
     */
    private NSDictionary getDWorkListParameters(List<String> strFilesPath, int startTarget, int endTarget, String sREQUESTID, String sMODALITY, String sPATIENTSNAME, String sPATIENTID, String strPATIENTSMRN) {
        NSDictionary worklistnsDictionary = new NSDictionary();
        int worklistindex = 0;
        for (String filespath : strFilesPath) {
            String strRet = ControlStub.ControlStubInterface().getCInterface().getCurrentDWorkList(filespath);
            Log.i("strRet", "strRet = " + strRet);
            NSDictionary nsDic = new NSDictionary();
            int dWorkListItem = 0;
            // Records are separated by ",#,###,#," and fields by "#,,#,,,#,,#". Neither separator
            // contains a regex metacharacter, so split matches them literally. An empty reply
            // still gives one record.
            String[] ls = strRet.split(",#,###,#,");
            for (String line : ls) {
                String[] jj = line.split("#,,#,,,#,,#");
                NSDictionary nsSub = new NSDictionary();
                // Records with fewer than three fields are still stored, as empty dictionaries, so
                // record numbering stays continuous. The prefixes "Target=", "VR=" and "Value="
                // are removed wherever they appear in a field. "Target=A" becomes "A".
                if (jj.length > 2) {
                    String target = jj[0].replace("Target=", "");
                    String vr = jj[1].replace("VR=", "");
                    String value = jj[2].replace("Value=", "");
                    nsSub.put("target", target);
                    nsSub.put("VR", vr);
                    nsSub.put("Value", value);
                    nsSub.put("Parent", "");
                }
                nsDic.put("ItemsCount" + dWorkListItem, nsSub);
                dWorkListItem++;
            }
            nsDic.put("ItemsCount", dWorkListItem);
            nsDic.put("Name", filespath);
            worklistnsDictionary.put("ItemsCount" + worklistindex, nsDic);
            worklistindex++;
        }
        worklistnsDictionary.put("ItemsCount", worklistindex);
        return worklistnsDictionary;
    }
}
