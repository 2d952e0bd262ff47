/*
 * Bridges Java to the native ultrasound processing libraries. The static initializer loads every
 * listed shared library when the class is first used. The other members are static native entry
 * points, plus one Java helper, changeMode, that calls OpnzMRDS with fixed buffer sizes. Most
 * algorithms come as a create or init call, one or more measure or detect calls that take image
 * bytes with their dimensions, and a release call. Results come back through return values or
 * through arrays and data objects that the caller allocates and the native side fills; most nz*
 * calls take an int handle.
 */
package com.selletix.android.pu.Stub;

import com.selletix.android.pu.Stub.ImageDataStub.NzMRD.NzMRDParam;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtMeasureInputData;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtMeasureOutputData;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtRoiInputData;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtRoiOutputData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVRawResult;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiPlaqueOutputData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoOBResult;
import com.selletix.android.pu.Stub.ImageDataStub.autodoppler.AutoDopplerCallbackInfo;

public class CInterface {
    static {
        // System.loadLibrary maps each name to lib<name>.so in the app's native library directory.
        // If any one is missing, the static initializer throws UnsatisfiedLinkError and the whole
        // class becomes unusable, including the Java-only changeMode.
        System.loadLibrary("jpeg");
        System.loadLibrary("autoimt");
        System.loadLibrary("lungalgbankuai");
        System.loadLibrary("blinedetect");
        System.loadLibrary("chengine");
        System.loadLibrary("mace");
        System.loadLibrary("autovolumeflow");
        System.loadLibrary("autoapwjni");
        System.loadLibrary("rtimtjni");
        System.loadLibrary("autoimtjni");
        System.loadLibrary("nzmrdv2jni");
        System.loadLibrary("control");
        System.loadLibrary("autobladderjni");
        System.loadLibrary("sonoavjni");
        System.loadLibrary("sonoobjni");
        System.loadLibrary("sonocalcjni");
        System.loadLibrary("sonocpijni");
        System.loadLibrary("autodoplerjni");
        System.loadLibrary("sonomskjni");
        System.loadLibrary("superneedlejni");
    }

    /**
     * Runs OpnzMRDS once with fresh zero-filled buffers and fixed geometry. The argument i becomes
     * evalnum, nMode is passed in the bDcuValid position, and the native boolean is returned
     * unchanged.
     */
    public static boolean changeMode(int i, int nMode) {
        // Each buffer holds 128 * 1024 = 131072 bytes. That is exactly the 512 x 256 RF size
        // passed below at one byte per element, and more than the 504 x 256 = 129024 bytes of the
        // color size.
        byte[] bRfBuffer = new byte[128 * 1024];
        byte[] bColorBuffer = new byte[128 * 1024];
        ControlStub controlStub = ControlStub.ControlStubInterface();
        controlStub.getCInterface();
        // Arguments in order: RF 512 wide by 256 high, bFmap 0 and bSliceFlag 0, color 504 by 256,
        // then nMode. Raising a width or height past 131072 total bytes would outgrow the buffers
        // allocated above.
        return OpnzMRDS(i, bRfBuffer, 512, 256, 0, 0, 504, 256, nMode, bColorBuffer);
    }

    /**
     * Connection check on the given IP and port strings; the outcome is only a boolean with no
     * error detail.
     */
    public native static boolean IsConnect(String strIP, String strPort);

    /**
     * Takes a weight file path. RemoveBanKuaiContext takes no argument, so Java holds no handle
     * and addresses only one such context at a time.
     */
    public native static boolean CreateBanKuaiContext(String strWeightFilePath);

    public native static boolean RemoveBanKuaiContext();

    /**
     * Unlike most calls here, it returns its result as a float instead of filling an array. The
     * image is given by width, height and pixel size, plus a source origin and bit depth, a target
     * size and a scale.
     */
    public native static float ObtainImgState(byte[] bImgGray, int nW, int nH, int dwPixSize,
                                              int nX, int nY, int nSrcW, int nSrcBitNum, float fTarW, float fTarH, float fScale);

    /***************************************************************************************************
     * 功   能：片段肺组织自动分割与识别算法
     ****************************************************************************************************/
    public native static boolean BanKuaiDetection(byte[] bImgGray, int nImgW, int nImgH, float dwFocusU, float dwFocusV, float[] fRet);

    /**
     * Stores a double value under a group and index, unlike SetDicomFileParameters, which takes a
     * string value.
     */
    public native static boolean InsertDicomFileSequenceItem(int nGroup, int nIndex, double dwValue);

    /**
     * add picture for dicom file
     *
     * @param strPictureFilePath path of picture file will be add
     * @param nIndex             picture index that will be set to the dicom file  1,2,3,4,5,6,7,8,9
     */
    public native static boolean AddPictureFileForMakeDicomFile(String strPictureFilePath, int nIndex);

    /**
     * Takes pixels from memory as width, height and byte size, rather than as a file path like
     * AddPictureFileForMakeDicomFile.
     */
    public native static boolean AddRGBDataForMakeDicomFile(byte[] bRGBData, int nW, int nH, int dwSize);

    /**
     * None of the Make*DicomFile calls take image arguments, so each builds from state the native
     * side already holds, such as what the Add* and Set* calls passed in. Only the RGB variant
     * takes a user ID string.
     */
    public native static boolean MakeJpegToDicomFile();

    public native static boolean MakeBMPToDicomFile();

    public native static boolean MakeRGBToDicomFile(String strUserID);

    public native static boolean Init(String strSharePath);

    public native static boolean ResetElementsID();

    public native static boolean Exit();

    /**
     * Addresses a value by group and index. SetDicomFileParameter below addresses by index alone,
     * and GetDicomFileParameter reads back by that same single index.
     */
    public native static boolean SetDicomFileParameters(int nGroup, int nIndex, String strValue);

    public native static boolean SetDicomFileParameter(int nIndex, String strValue);

    /**
     * The b-prefixed flags are plain ints here; changeMode passes 0 for bFmap and bSliceFlag. Both
     * byte arrays are allocated by the caller, which passes 131072 bytes each in changeMode.
     */
    public native static boolean OpnzMRDS(int evalnum, byte[] bRfBuffer, int nRfWidth, int nRfHeight, int bFmap, int bSliceFlag,
                                          int nColorWidth, int nColorHeight, int bDcuValid, byte[] bColorBuffer);

    /**
     * Reports an int status rather than a boolean like the other DICOM calls.
     */
    public native static int SendDICOM();

    public native static String GetDicomFileParameter(int nIndex);

    public native static void DelDicomFileParameters();

    /**
     * Looks up by patient ID and returns the result as a single String. getCurrentDWorkList below
     * takes a parameter string instead.
     */
    public native static String FinDWorkList(String strPatID);

    public native static String getCurrentDWorkList(String strParam);

    /**
     * 启动视频录制，即创建 .avi文件
     *
     * @param szFilePath
     */
    public static native int StartAvi(String szFilePath);

    /**
     * 将图片绘制到Avi中去
     *
     * @param pPixBuffer
     * @param nImageWidth
     * @param nImageHeight
     * @param nPixelSize
     * @param nIndex
     */
    public static native boolean AddRGBToAvi(byte[] pPixBuffer, int nImageWidth, int nImageHeight, int nPixelSize, int nIndex);

    /**
     * 结束视频录制，保存视频文件
     */
    public static native boolean StopAvi(int width, int height, int fps, int sum);

    /******************************淋巴相关***********************/
    public static native int LvInitDetect(String szSimulatorModePath, int nTest, float nScale);

    /**
     * Takes no arguments, so it releases whatever state LvInitDetect set up natively.
     */
    public static native int LvRelease();


    /**
     * The baseline and threshold setters take no image and return nothing, so their only effect is
     * on state held natively.
     */
    public static native void SetAutoPWBaseLine(int iBaseline);

    public static native void SetAutoPWThresholdPara(int iThreshold);

    /**
     * Takes the image plus an ROI given by position and size. Results are written into nRet, which
     * the caller must allocate, because Java passes the array reference to native code.
     */
    public static native boolean GetAutoPW(byte[] ucSonoImage, int nImgWidth, int nImgHeight, int dwPosX, int dwPosY, int nROIWidth, int nROIHeight, int[] nRet);

    /**
     * Integer and float results come back in separate caller-allocated arrays, iRetParams and
     * fRetParams. The speckle values are passed in as plain floats.
     */
    public static native int LvDetect(byte[] ucData, int nWidth, int nHeight, int nPixelSize, int[] iRoi, int[] iRetParams, float fSpecklef, float fSpeckleMaxf, float[] fRetParams);


    /**
     * setLungImgParams, setLungDetectParams and setLungMachine take no image. They only configure
     * native state for later lung detection calls.
     */
    public static native void setLungImgParams(int[] params, int[] roiParams, float imgScale, float editLinesValuesLinear, int usWidth, int usHeight);

    public static native void setLungDetectParams(float fBlackLevel, int nA, float fDetMinRatio, float fdetMaxSize, int lungMaxDis, float fdetCtrlRatio);

    public static native void setLungMachine(int nMachine);

    /**************************************************************************************************
     * function: 创建VIPP药品注射算法上下文
     * name_json：模型参数的json描述文件，包括种类和坐标信息等
     * return: True—上下文创建成功
     *         False—上下文创建失败
     * *************************************************************************************************/
    public static native boolean createViewontext(String name_json);

    /**************************************************************************************************
     * function: 清理VIPP药品注射算法上下文
     * *************************************************************************************************/
    public static native void removeViewontext();

    /************************************************************************************************/

    /**************************************************************************************************
     * function: 血管检测
     * 输入参数：bSonoImage         -超声图像指针
     *          nImgWidth          -序列图像的宽
     *          nImgHeight         -序列图像的高
     * 输出参数：nRet 输出的位置参数
     * ************************************************************************************************/
    public static native boolean vesseldetection(byte[] bSonoImage, int nImgWidth, int nImgHeight, int composite, int numImg, int poi, int[] nRet);

    /**************************************************************************************************
     * function: 创建AutoBladder算法上下文
     * name_json：模型参数的json描述文件，包括种类和坐标信息等
     * return: True—上下文创建成功
     *         False—上下文创建失败
     * *************************************************************************************************/
    public static native boolean createAutoBladderContext(String name_json);


    /**************************************************************************************************
     * function: 清理AutoBladder算法上下文
     * *************************************************************************************************/
    public static native void removeAutoBladderContext();

    /**
     * The image is described by width and height, a point (xpoi, ypoi), an offset, a depth and
     * nCur. Outputs go into three arrays: pts, ImtResult and ImtDistanceResult.
     */
    public static native int autoImt(byte[] pRgbData, int nImageWidth, int nImageHeight, int xpoi, int ypoi, int nOffset,
                                     int nImgDepth, int nCur, int[] pts, int[] ImtResult, float[] ImtDistanceResult);

    /**
     * Uses the same image description as autoImt but adds a pixel size and an isBladder int. Here
     * imtResult is an input passed by value, while the ImtResult array is what gets written back.
     */
    public static native int getPWByPixel(byte[] pRgbData, int nImageWidth, int nImageHeight, int nPixelSize, int nOffset,
                                          int nImgDepth, int nCur, int imtResult, int isBladder, int[] ImtResult);
    /**************************************************************************************************
     * function: AutoBladder算法
     * input:   bImage—超声序列图数据图像（连续几帧）
     *          uiWidth: 图像宽
     *          uiHeight：图像高
     * output:  rst—测量结果
     * *************************************************************************************************/
    public static native int autoBladderMeasure(byte[] bImage, int uiWidth, int uiHeight, int[] rst, int composite, int numImg);

    /**
     * Same signature as autoBladderMeasure; rst receives the output for either variant.
     */
    public static native int autoBladderMeasure2(byte[] bImage, int uiWidth, int uiHeight, int[] rst, int composite, int numImg);

    /*********************************************************************************************/

    public static native boolean createRTImtContext(String jsonPath);

    /**
     * Takes no argument, so it frees the single context made by createRTImtContext. rtImtRoiCalc
     * and rtImtMeasure exchange data through input and output objects, whose fields the native
     * side reads and writes.
     */
    public static native void removeRTImtContext();

    /**
     * func: 实时计算IMT
     */
    public static native int rtImtCycle(double[] dlimgGrayNikked, int nWidth, int nHeight, int[] pointsOut);

    /**
     * func: 实时计算IMT
     */
    public static native int rtImtRoiCalc(RTImtRoiInputData RIInputData, RTImtRoiOutputData rtImtRoiOutputData);

    public static native int rtImtMeasure(RTImtMeasureInputData rtImtMeasureInputData, RTImtMeasureOutputData rtImtMeasureOutputData);

    /*********************************** NzMRD B ***********************************/
    public static native int nzMRDInit(String strModelPath);

    /**
     * Takes only a log path; nzMRDInit above takes the model path.
     */
    public static native int nzSetLogPath(String strLogPath);

    /**
     * Sets up processing for one image size, level, parameter set, mode and thread count, and
     * returns an int. The WithRoi variant adds a region given as x, y, width and height.
     */
    public static native int nzCreateMRDContext(int nWidth, int nHeight, int nLevel, NzMRDParam param, int nMode, int nThreads);

    public static native int nzCreateMRDContextWithRoi(int nWidth, int nHeight, int roiX, int roiY, int roiW, int roiH, int nLevel,
                                                       NzMRDParam param, int nMode, int nThreads);

    /**
     * The resize and level setters act on an existing handle, so geometry can change without
     * creating a new context.
     */
    public static native int nzSetImageSize(int handle, int nWidth, int nHeight);

    public static native int nzSetImageSizeWithRoi(int handle, int nWidth, int nHeight, int roiX, int roiY, int roiW, int roiH);

    public static native int nzSetLevel(int handle, int nLevel);

    /**
     * nzSetParams and nzMRD take the handle as their last argument, while the setters above take
     * it first.
     */
    public static native int nzSetParams(NzMRDParam param, int handle);

    /**
     * Reads srcImage and writes dstImage, and the caller allocates both arrays.
     */
    public static native int nzMRD(byte[] srcImage, byte[] dstImage, int handle);

    /**
     * Frees one handle and returns nothing, so a failure is not reported back.
     */
    public static native void nzRelease(int handle);
    /*********************************** NzMRD E ***********************************/

    /*********************************** SonoCalc B ***********************************/
    public static native boolean SonoCalcCreateContext(String name_json, int nWidth, int nHeight, int nType);

    /**
     * Measures inside the ROI (roiX, roiY, roiW, roiH) of a sonoW x sonoH image. It writes points,
     * results and info into three caller-allocated int arrays, and bFlag is passed through as
     * given.
     */
    public static native int SonoCalcMeasure(byte[] sonoImage, int sonoW, int sonoH, int roiX, int roiY, int roiW, int roiH,
                                             boolean bFlag, int[] outPoints, int[] outResult, int[] outInfo);

    /**
     * Takes no handle, so it releases the single context made by SonoCalcCreateContext.
     */
    public static native void SonoCalcRelease();
    /*********************************** SonoCalc E ***********************************/

    public static native boolean initAutoDopplerAngleDetect(String modelPath, float threshold);

    /**
     * Results arrive through the AutoDopplerCallbackInfo object as well as the int return. timeImg
     * is described by single-image width and height, cMaxFreq and an isSplitted int.
     */
    public static native int autoDopplerAngleDetect(byte[] timeImg, int wSingleImg, int hSingleImg, int cMaxFreq,
                                                    int isSplitted, AutoDopplerCallbackInfo info);

    /**
     * 超声：自动多普勒结果后处理
     *
     */
    public static native void removeAutoDopplerAngleDetect();

    /**
     * The ROI variant adds a sum count, an (x, y) position and actualMaxFreqIndex, and fills the
     * same kind of info object.
     */
    public static native int autoDopplerAngleDetectRoi(byte[] dopplerMat,
                                                       int width,
                                                       int height,
                                                       int sum,
                                                       int x,
                                                       int y,
                                                       int actualMaxFreqIndex,
                                                       AutoDopplerCallbackInfo info);

    /*********************************** AFS B ***********************************/
    // 创建SWID算法上下文
    public static native void superNeedleAutoAngleInit(String name_json);

    // 清理 SWID算法上下文
    public static native void superNeedleAutoAngleRelease();

    /**
     * Takes only the map bytes with their width and height, and returns its result as an int with
     * no output array.
     */
    public static native int superNeedleAutoAngleDetect(byte[] map, int map_w, int map_h);

    /*********************************** AFS E ***********************************/

    /*********************************** Sono B ***********************************/
    // 创建MSK算法上下文
    public static native void sonoSonoMSKInit(String name_json, int CanvasheigthIndex);

    // 清理MSK算法上下文
    public static native void sonoMSKRelease();

    /**
     * Results are written into the SonoMSKDrawData object the caller passes in.
     */
    public static native int sonoSonoMSKDetect(byte[] sonoImage, int sonoW, int sonoH, SonoMSKDrawData msk);

    /*********************************** Sono E ***********************************/

    /*********************************** Sono Sacro B ***********************************/
    // 创建AV算法上下文
    public static native int sonoavInit(String name_json, float knee);

    // 清理AV算法上下文
    public static native void sonoavRelease();

    // 导管、血管、神经检测
    public static native int sonoavDetect(byte[] np_sono_image, int Width, int Height, int type, int index, int trig, int R,
                                          SonoAVRawResult[] sonoAVRawResult);

    /*********************************** Sono Sacro E ***********************************/

    /*********************************** SonoBPDHCDetect B ***********************************/
    public static native int sonoBpdHcInit(String name_json,
                                           String xnortoThoracicActParam,
                                           String xnorFilterP,
                                           float preFliterSigma,
                                           float preFliterNumL);

    /**
     * The BpdHc, FHL and AC measure calls each write into a caller-supplied SonoOBResult. Only
     * sonoBpdHcMeasure also takes a type argument.
     */
    public static native int sonoBpdHcMeasure(byte[] sonoImage, int sonoW, int sonoH, int type,
                                              SonoOBResult sonoOBResult);

    public static native void sonoBpdHcRelease();
    /*********************************** SonoBPDHCDetect E ***********************************/

    /*********************************** SonoFHLDetect B ***********************************/
    public static native int sonoFHLInit(String name_json,
                                         String xnortoThoracicActParam,
                                         float prefilterSigma,
                                         float preFilterLen);

    public static native int sonoFHLMeasure(byte[] sonoImage, int sonoW, int sonoH,
                                            SonoOBResult sonoOBResult);

    public static native void sonoFHLRelease();
    /*********************************** SonoFHLDetect E ***********************************/

    /*********************************** SonoACDetect B ***********************************/
    public static native int sonoACInit(String name_json,
                                        String xnortoThoracicActParam,
                                        float prefilterSigma,
                                        float preFilterLen);

    public static native int sonoACMeasure(byte[] sonoImage, int sonoW, int sonoH,
                                           SonoOBResult sonoOBResult);

    public static native void sonoACRelease();
    /*********************************** SonoACDetect E ***********************************/

    /*********************************** SonoCPIDetect B ***********************************/
    public static native void sonoCpiInit(String name_json);

    /**
     * Takes no argument, so it releases the single context made by sonoCpiInit.
     */
    public static native void sonoCpiRelease();

    /**
     * Dimensions come back in the caller's SonoCpiPlaqueOutputData, and the int return is separate
     * from them.
     */
    public static native int sonoCpiPlaqueDimensionsDetect(byte[] sonoImage, int sonoW, int sonoH,
                                                           SonoCpiPlaqueOutputData sonoCpiPlaqueOutputData);
    /*********************************** SonoCPIDetect E ***********************************/

    /* BLine Detection*/
    public static native int BLineDetection(byte[] pImg, int nImageWidth, int nImageHeight, int[] rst, int numLines, int[] BLineRoi, int composite);

    /**
     * numLines and the BLineRoi array are inputs alongside the BLines output. composite is passed
     * as in the other lung line calls.
     */
    public static native int BLineDetectionMNN(byte[] oriYUVFrameImage, int wImg, int hImg, int[] BLines, int numLines, int[] BLineRoi, int composite);

    /* PleuralLine Detection*/
    public static native int PleuralLineDetection(byte[] pImg, int nImageWidth, int nImageHeight, int[] rst, int composite);

    /**
     * Thickness values come back as floats in out_thickness. rst and BpointInfo are the int arrays
     * passed in with them.
     */
    public static native int PleuralLineThickness(byte[] pImg, int nImageWidth, int nImageHeight, int[] rst, int[] BpointInfo, float[] out_thickness, int composite);

    /**
     * Variant taking an original YUV frame; its float output goes into out_topleft.
     */
    public static native int PleuralLineThicknessMNN(byte[] oriYUVFrameImage, int wImg, int hImg, int[] BLines, int[] BpointInfo, float[] out_topleft, int composite);
    /* PleuralLine EndDetection*/
}
