/*
 * Stand-in for the image-analysis natives of com.selletix.android.pu.Stub.CInterface (AI
 * detection, measurement and denoise), built into libcontrol together with control.c. Written
 * from the Java declarations and their callers, not the maker's code. No engine or model is
 * available, so contexts are created and released without work, every detection reports
 * "nothing found" in the form its caller handles, and denoise leaves the image as it is.
 * Output arrays and objects the callers pass in are left as they are unless noted.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Lung: B-lines, pleural line, lung segment ("BanKuai") */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_CreateBanKuaiContext(JNIEnv *env, jclass clazz, jstring strWeightFilePath)
{
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_RemoveBanKuaiContext(JNIEnv *env, jclass clazz)
{
    return JNI_TRUE;
}

/* fRet keeps the -1 entries the caller filled in. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_BanKuaiDetection(JNIEnv *env, jclass clazz, jbyteArray bImgGray, jint nImgW, jint nImgH,
                                                             jfloat dwFocusU, jfloat dwFocusV, jfloatArray fRet)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_setLungImgParams(JNIEnv *env, jclass clazz, jintArray params, jintArray roiParams,
                                                             jfloat imgScale, jfloat editLinesValuesLinear, jint usWidth, jint usHeight)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_setLungDetectParams(JNIEnv *env, jclass clazz, jfloat fBlackLevel, jint nA,
                                                                jfloat fDetMinRatio, jfloat fdetMaxSize, jint lungMaxDis,
                                                                jfloat fdetCtrlRatio)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_setLungMachine(JNIEnv *env, jclass clazz, jint nMachine)
{
}

/* The line counts below are 0: no line found. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_BLineDetection(JNIEnv *env, jclass clazz, jbyteArray pImg, jint nImageWidth, jint nImageHeight,
                                                           jintArray rst, jint numLines, jintArray BLineRoi, jint composite)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_BLineDetectionMNN(JNIEnv *env, jclass clazz, jbyteArray oriYUVFrameImage, jint wImg, jint hImg,
                                                              jintArray BLines, jint numLines, jintArray BLineRoi, jint composite)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_PleuralLineDetection(JNIEnv *env, jclass clazz, jbyteArray pImg, jint nImageWidth,
                                                                 jint nImageHeight, jintArray rst, jint composite)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_PleuralLineThickness(JNIEnv *env, jclass clazz, jbyteArray pImg, jint nImageWidth,
                                                                 jint nImageHeight, jintArray rst, jintArray BpointInfo,
                                                                 jfloatArray out_thickness, jint composite)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_PleuralLineThicknessMNN(JNIEnv *env, jclass clazz, jbyteArray oriYUVFrameImage, jint wImg,
                                                                    jint hImg, jintArray BLines, jintArray BpointInfo,
                                                                    jfloatArray out_topleft, jint composite)
{
    return 0;
}

/*
 * Auto-freeze: how much the image changed since the previous call, as the mean absolute
 * difference of its bytes (10 for a first image or a new size). AutoFreeze reads a value above 2
 * as a changing image, so it keeps scanning; an image that stays still lets it freeze.
 */
static unsigned char *previousImage;
static jsize previousLength;

JNIEXPORT jfloat JNICALL
Java_com_selletix_android_pu_Stub_CInterface_ObtainImgState(JNIEnv *env, jclass clazz, jbyteArray bImgGray, jint nW, jint nH,
                                                           jint dwPixSize, jint nX, jint nY, jint nSrcW, jint nSrcBitNum,
                                                           jfloat fTarW, jfloat fTarH, jfloat fScale)
{
    jsize length = (*env)->GetArrayLength(env, bImgGray);
    jbyte *image = (*env)->GetByteArrayElements(env, bImgGray, NULL);
    float change = 10.0f;
    if (previousImage != NULL && previousLength == length && length > 0) {
        double sum = 0;
        for (jsize i = 0; i < length; i++) {
            sum += abs((unsigned char) image[i] - previousImage[i]);
        }
        change = (float) (sum / length);
    }
    unsigned char *copy = realloc(previousImage, length > 0 ? length : 1);
    if (copy != NULL) {
        memcpy(copy, image, length);
        previousImage = copy;
        previousLength = length;
    }
    (*env)->ReleaseByteArrayElements(env, bImgGray, image, JNI_ABORT);
    return change;
}

/* LV / EF: 0 is "no error"; no contour points are written, so the caller finds too few points. */

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_LvInitDetect(JNIEnv *env, jclass clazz, jstring szSimulatorModePath, jint nTest, jfloat nScale)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_LvRelease(JNIEnv *env, jclass clazz)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_LvDetect(JNIEnv *env, jclass clazz, jbyteArray ucData, jint nWidth, jint nHeight,
                                                     jint nPixelSize, jintArray iRoi, jintArray iRetParams, jfloat fSpecklef,
                                                     jfloat fSpeckleMaxf, jfloatArray fRetParams)
{
    return 0;
}

/* Doppler */

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SetAutoPWBaseLine(JNIEnv *env, jclass clazz, jint iBaseline)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SetAutoPWThresholdPara(JNIEnv *env, jclass clazz, jint iThreshold)
{
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_GetAutoPW(JNIEnv *env, jclass clazz, jbyteArray ucSonoImage, jint nImgWidth, jint nImgHeight,
                                                      jint dwPosX, jint dwPosY, jint nROIWidth, jint nROIHeight, jintArray nRet)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_initAutoDopplerAngleDetect(JNIEnv *env, jclass clazz, jstring modelPath, jfloat threshold)
{
    return JNI_TRUE;
}

/* AutoDopplerDetection forwards a result only when this returns 0. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_autoDopplerAngleDetect(JNIEnv *env, jclass clazz, jbyteArray timeImg, jint wSingleImg,
                                                                   jint hSingleImg, jint cMaxFreq, jint isSplitted, jobject info)
{
    return -1;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_autoDopplerAngleDetectRoi(JNIEnv *env, jclass clazz, jbyteArray dopplerMat, jint width,
                                                                      jint height, jint sum, jint x, jint y, jint actualMaxFreqIndex,
                                                                      jobject info)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_removeAutoDopplerAngleDetect(JNIEnv *env, jclass clazz)
{
}

/* -1: AutoDopplerDetection takes no action. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_getPWByPixel(JNIEnv *env, jclass clazz, jbyteArray pRgbData, jint nImageWidth,
                                                         jint nImageHeight, jint nPixelSize, jint nOffset, jint nImgDepth, jint nCur,
                                                         jint imtResult, jint isBladder, jintArray ImtResult)
{
    return -1;
}

/* Vessel / volume flow: nRet stays zero, and index 0 is 1 only on success. */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_createViewontext(JNIEnv *env, jclass clazz, jstring name_json)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_removeViewontext(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_vesseldetection(JNIEnv *env, jclass clazz, jbyteArray bSonoImage, jint nImgWidth,
                                                            jint nImgHeight, jint composite, jint numImg, jint poi, jintArray nRet)
{
    return JNI_FALSE;
}

/* Bladder: a count of 0 gives no result. */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_createAutoBladderContext(JNIEnv *env, jclass clazz, jstring name_json)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_removeAutoBladderContext(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_autoBladderMeasure(JNIEnv *env, jclass clazz, jbyteArray bImage, jint uiWidth, jint uiHeight,
                                                               jintArray rst, jint composite, jint numImg)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_autoBladderMeasure2(JNIEnv *env, jclass clazz, jbyteArray bImage, jint uiWidth, jint uiHeight,
                                                                jintArray rst, jint composite, jint numImg)
{
    return 0;
}

/* IMT: no points are written, so the caller counts 0 lines. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_autoImt(JNIEnv *env, jclass clazz, jbyteArray pRgbData, jint nImageWidth, jint nImageHeight,
                                                    jint xpoi, jint ypoi, jint nOffset, jint nImgDepth, jint nCur, jintArray pts,
                                                    jintArray ImtResult, jfloatArray ImtDistanceResult)
{
    return 0;
}

/* Real-time IMT: the output objects keep the values the caller put in. */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_createRTImtContext(JNIEnv *env, jclass clazz, jstring jsonPath)
{
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_removeRTImtContext(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_rtImtCycle(JNIEnv *env, jclass clazz, jdoubleArray dlimgGrayNikked, jint nWidth, jint nHeight,
                                                       jintArray pointsOut)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_rtImtRoiCalc(JNIEnv *env, jclass clazz, jobject RIInputData, jobject rtImtRoiOutputData)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_rtImtMeasure(JNIEnv *env, jclass clazz, jobject rtImtMeasureInputData,
                                                         jobject rtImtMeasureOutputData)
{
    return 0;
}

/*
 * nzMRD denoise: setup calls succeed; nzMRD copies the input image to the output unchanged and
 * appends a line to the log file nzSetLogPath named: the region, and the level, image width and
 * parameters in force for it. The region is the handle NzMRDV2 passes last (0, or 1 for every
 * other view); nzSetLevel, nzCreateMRDContextWithRoi and nzSetImageSizeWithRoi get the level or
 * the width first, as NzMRDV2 calls them.
 */

static int next_mrd_handle = 1;
static char mrd_log_path[4096];
static const char *mrd_param_names[] = {"strength", "smooth", "tempT1", "tempW1", "contrastS1", "contrastK1",
                                        "contrastS2", "edgeS1", "edgeS2", "edgeS3", "edgeS4"};
#define MRD_PARAM_COUNT (sizeof(mrd_param_names) / sizeof(mrd_param_names[0]))
static struct {
    int level;
    int width;
    float params[MRD_PARAM_COUNT];
} mrd_regions[2];

static int mrd_region(jint handle)
{
    return handle == 0 ? 0 : 1;
}

static void mrd_keep_params(JNIEnv *env, jobject param, jint handle)
{
    jclass type;

    if (param == NULL)
        return;
    type = (*env)->GetObjectClass(env, param);
    for (size_t i = 0; i < MRD_PARAM_COUNT; i++)
        mrd_regions[mrd_region(handle)].params[i] =
            (*env)->GetFloatField(env, param, (*env)->GetFieldID(env, type, mrd_param_names[i], "F"));
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzMRDInit(JNIEnv *env, jclass clazz, jstring strModelPath)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzSetLogPath(JNIEnv *env, jclass clazz, jstring strLogPath)
{
    const char *path;

    if (strLogPath == NULL || (path = (*env)->GetStringUTFChars(env, strLogPath, NULL)) == NULL)
        return -1;
    strncpy(mrd_log_path, path, sizeof(mrd_log_path) - 1);
    (*env)->ReleaseStringUTFChars(env, strLogPath, path);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzCreateMRDContext(JNIEnv *env, jclass clazz, jint nWidth, jint nHeight, jint nLevel,
                                                               jobject param, jint nMode, jint nThreads)
{
    return __sync_fetch_and_add(&next_mrd_handle, 1);
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzCreateMRDContextWithRoi(JNIEnv *env, jclass clazz, jint nLevel, jint nWidth, jint nHeight,
                                                                      jint leftX, jint upperY, jint rightX, jint lowerY, jobject param,
                                                                      jint nMode, jint handle)
{
    mrd_regions[mrd_region(handle)].level = nLevel;
    mrd_regions[mrd_region(handle)].width = nWidth;
    mrd_keep_params(env, param, handle);
    return __sync_fetch_and_add(&next_mrd_handle, 1);
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzSetImageSize(JNIEnv *env, jclass clazz, jint handle, jint nWidth, jint nHeight)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzSetImageSizeWithRoi(JNIEnv *env, jclass clazz, jint nWidth, jint nHeight,
                                                                  jint leftX, jint upperY, jint rightX, jint lowerY, jint handle)
{
    mrd_regions[mrd_region(handle)].width = nWidth;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzSetLevel(JNIEnv *env, jclass clazz, jint nLevel, jint handle)
{
    mrd_regions[mrd_region(handle)].level = nLevel;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzSetParams(JNIEnv *env, jclass clazz, jobject param, jint handle)
{
    mrd_keep_params(env, param, handle);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzMRD(JNIEnv *env, jclass clazz, jbyteArray srcImage, jbyteArray dstImage, jint handle)
{
    jsize length;
    jbyte *source;
    FILE *log;
    int region = mrd_region(handle);

    if (srcImage == NULL || dstImage == NULL)
        return -1;
    length = (*env)->GetArrayLength(env, srcImage);
    if ((*env)->GetArrayLength(env, dstImage) < length)
        length = (*env)->GetArrayLength(env, dstImage);
    source = (*env)->GetByteArrayElements(env, srcImage, NULL);
    if (source == NULL)
        return -1;
    (*env)->SetByteArrayRegion(env, dstImage, 0, length, source);
    (*env)->ReleaseByteArrayElements(env, srcImage, source, JNI_ABORT);
    if (mrd_log_path[0] != '\0' && (log = fopen(mrd_log_path, "a")) != NULL) {
        fprintf(log, "nzMRD region %d level %d width %d", region, mrd_regions[region].level, mrd_regions[region].width);
        for (size_t i = 0; i < MRD_PARAM_COUNT; i++)
            fprintf(log, " %s %g", mrd_param_names[i], mrd_regions[region].params[i]);
        fputc('\n', log);
        fclose(log);
    }
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_nzRelease(JNIEnv *env, jclass clazz, jint handle)
{
}

/* The RF and colour buffers are left as they are. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_OpnzMRDS(JNIEnv *env, jclass clazz, jint evalnum, jbyteArray bRfBuffer, jint nRfWidth,
                                                     jint nRfHeight, jint bFmap, jint bSliceFlag, jint nColorWidth, jint nColorHeight,
                                                     jint bDcuValid, jbyteArray bColorBuffer)
{
    return JNI_TRUE;
}

/* SonoCalc: SonoCalcDetection needs more than 3 contour points. */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SonoCalcCreateContext(JNIEnv *env, jclass clazz, jstring name_json, jint nWidth, jint nHeight,
                                                                  jint nType)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SonoCalcMeasure(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW, jint sonoH,
                                                            jint roiX, jint roiY, jint roiW, jint roiH, jboolean bFlag,
                                                            jintArray outPoints, jintArray outResult, jintArray outInfo)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SonoCalcRelease(JNIEnv *env, jclass clazz)
{
}

/* Super-needle angle: -1 is "no result". */

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_superNeedleAutoAngleInit(JNIEnv *env, jclass clazz, jstring name_json)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_superNeedleAutoAngleRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_superNeedleAutoAngleDetect(JNIEnv *env, jclass clazz, jbyteArray map, jint map_w, jint map_h)
{
    return -1;
}

/* MSK: msk keeps its empty labels, points and curves. */

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoSonoMSKInit(JNIEnv *env, jclass clazz, jstring name_json, jint CanvasheigthIndex)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoMSKRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoSonoMSKDetect(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW, jint sonoH,
                                                              jobject msk)
{
    return 0;
}

/* AV (catheter, vessel, nerve): 0 results filled. */

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoavInit(JNIEnv *env, jclass clazz, jstring name_json, jfloat knee)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoavRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoavDetect(JNIEnv *env, jclass clazz, jbyteArray np_sono_image, jint Width, jint Height,
                                                         jint type, jint index, jint trig, jint R, jobjectArray sonoAVRawResult)
{
    return 0;
}

/* OB (BPD/HC, FHL, AC): the caller counts only 1 as found. */

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoBpdHcInit(JNIEnv *env, jclass clazz, jstring name_json, jstring xnortoThoracicActParam,
                                                          jstring xnorFilterP, jfloat preFliterSigma, jfloat preFliterNumL)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoBpdHcMeasure(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW, jint sonoH,
                                                             jint type, jobject sonoOBResult)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoBpdHcRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoFHLInit(JNIEnv *env, jclass clazz, jstring name_json, jstring xnortoThoracicActParam,
                                                        jfloat prefilterSigma, jfloat preFilterLen)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoFHLMeasure(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW, jint sonoH,
                                                           jobject sonoOBResult)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoFHLRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoACInit(JNIEnv *env, jclass clazz, jstring name_json, jstring xnortoThoracicActParam,
                                                       jfloat prefilterSigma, jfloat preFilterLen)
{
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoACMeasure(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW, jint sonoH,
                                                          jobject sonoOBResult)
{
    return 0;
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoACRelease(JNIEnv *env, jclass clazz)
{
}

/* CPI plaque: detectedNum stays 0. */

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoCpiInit(JNIEnv *env, jclass clazz, jstring name_json)
{
}

JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoCpiRelease(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_sonoCpiPlaqueDimensionsDetect(JNIEnv *env, jclass clazz, jbyteArray sonoImage, jint sonoW,
                                                                          jint sonoH, jobject sonoCpiPlaqueOutputData)
{
    return 0;
}
