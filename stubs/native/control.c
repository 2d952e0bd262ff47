/*
 * Stand-in for libcontrol, the JNI side of com.selletix.android.pu.Stub.CInterface. Written from
 * the Java declarations in Stub/CInterface.java and from their callers, not the maker's code.
 * libcontrol carries every CInterface native: this file holds the engine lifecycle, the DICOM
 * file, send and worklist calls and the AVI recording; detection.c holds the image-analysis
 * calls. The other libraries CInterface loads are empty (empty.c).
 *
 * The DICOM work is handed to Debian's dcmtk tools and the AVI to ffmpeg, each run as a child
 * process found on PATH:
 * - parameters set by SetDicomFileParameter(s) and InsertDicomFileSequenceItem are kept in
 *   memory for this process until DelDicomFileParameters;
 * - each frame or picture added becomes a temporary BMP; a DICOM file is written from them with
 *   img2dcm and then given the parameters with dcmodify;
 * - IsConnect runs echoscu, SendDICOM storescu, FinDWorkList findscu, getCurrentDWorkList dcmdump.
 * The server address is parameter 15, the port 16, the calling AE title 36, the called AE title
 * 37 and the timeout in seconds 33 (DicomInterface's ids).
 * Arguments are read in the order of the declarations.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <pthread.h>
#include <spawn.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

extern char **environ;

#define PARAMETER_COUNT 64
#define PARAMETER_SERVER_IP 15
#define PARAMETER_SERVER_PORT 16
#define PARAMETER_TIMEOUT 33
#define PARAMETER_CALLING_AE_TITLE 36
#define PARAMETER_CALLED_AE_TITLE 37
#define REGION_MAX 16
#define REGION_FIELD_COUNT 17

/* DicomInterface's parameter ids and the tags they are written to (frame time and rate only in
 * a file of several frames). 9 and 28 both name the referring physician; 28 comes later so it
 * wins. Ids not listed (12 source AE title, which
 * belongs to the file meta header, 15-18, 31, 33, 36, 37) are kept only for
 * GetDicomFileParameter and the network calls. */
static const struct {
    int id;
    const char *tag;
} parameter_tags[] = {
    {0, "(0008,0020)"},  /* StudyDate */
    {1, "(0008,0030)"},  /* StudyTime */
    {2, "(0020,0010)"},  /* StudyID */
    {3, "(0010,0010)"},  /* PatientName */
    {4, "(0010,0020)"},  /* PatientID */
    {5, "(0010,0030)"},  /* PatientBirthDate */
    {6, "(0008,0050)"},  /* AccessionNumber */
    {7, "(0010,1010)"},  /* PatientAge */
    {8, "(0010,0040)"},  /* PatientSex */
    {9, "(0008,0090)"},  /* ReferringPhysicianName */
    {10, "(0008,0060)"}, /* Modality */
    {11, "(0018,1063)"}, /* FrameTime */
    {13, "(0020,000D)"}, /* StudyInstanceUID */
    {14, "(0020,000E)"}, /* SeriesInstanceUID */
    {19, "(0018,0040)"}, /* CineRate */
    {20, "(0028,0030)"}, /* PixelSpacing */
    {21, "(0008,1050)"}, /* PerformingPhysicianName */
    {22, "(0010,21B0)"}, /* AdditionalPatientHistory */
    {23, "(0008,1030)"}, /* StudyDescription */
    {24, "(0008,0080)"}, /* InstitutionName */
    {25, "(0008,0070)"}, /* Manufacturer */
    {27, "(0020,0013)"}, /* InstanceNumber */
    {28, "(0008,0090)"}, /* ReferringPhysicianName */
    {29, "(0008,0021)"}, /* SeriesDate */
    {30, "(0008,0031)"}, /* SeriesTime */
    {32, "(0008,0018)"}, /* SOPInstanceUID */
    {38, "(0008,0005)"}, /* SpecificCharacterSet */
    {39, "(0010,1040)"}, /* PatientAddress */
    {40, "(0010,2154)"}, /* PatientTelephoneNumbers */
};

/* Fields of one SequenceOfUltrasoundRegions (0018,6011) item, by the field code DicomInterface
 * passes (0-16; code 17, the pixel spacing, has no field in an item and is not written). */
static const struct {
    const char *tag;
    int is_decimal;
} region_fields[REGION_FIELD_COUNT] = {
    {"(0018,6012)", 0}, /* RegionSpatialFormat */
    {"(0018,6014)", 0}, /* RegionDataType */
    {"(0018,6016)", 0}, /* RegionFlags */
    {"(0018,6018)", 0}, /* RegionLocationMinX0 */
    {"(0018,601A)", 0}, /* RegionLocationMinY0 */
    {"(0018,601C)", 0}, /* RegionLocationMaxX1 */
    {"(0018,601E)", 0}, /* RegionLocationMaxY1 */
    {"(0018,6020)", 0}, /* ReferencePixelX0 */
    {"(0018,6022)", 0}, /* ReferencePixelY0 */
    {"(0018,6024)", 0}, /* PhysicalUnitsXDirection */
    {"(0018,6026)", 0}, /* PhysicalUnitsYDirection */
    {"(0018,6028)", 1}, /* ReferencePixelPhysicalValueX */
    {"(0018,602A)", 1}, /* ReferencePixelPhysicalValueY */
    {"(0018,602C)", 1}, /* PhysicalDeltaX */
    {"(0018,602E)", 1}, /* PhysicalDeltaY */
    {"(0018,6030)", 0}, /* TransducerFrequency */
    {"(0018,6032)", 0}, /* PulseRepetitionFrequency */
};

/* Keys of a worklist query that belong inside ScheduledProcedureStepSequence (0040,0100). */
static const char *const scheduled_step_keys[] = {
    "Modality", "ScheduledStationAETitle", "ScheduledProcedureStepStartDate", "ScheduledProcedureStepStartTime",
    "ScheduledProcedureStepEndDate", "ScheduledProcedureStepEndTime", "ScheduledPerformingPhysicianName",
    "ScheduledProcedureStepDescription", "ScheduledProcedureStepID", "ScheduledStationName",
    "ScheduledProcedureStepLocation",
};

struct raw_element {
    int group;
    int element;
    char *value;
};

struct argument_list {
    char **items;
    int count;
    int capacity;
};

static pthread_mutex_t dicom_lock = PTHREAD_MUTEX_INITIALIZER;
static char *share_path;
static char *parameters[PARAMETER_COUNT];
static struct raw_element *raw_elements;
static int raw_element_count;
static double regions[REGION_MAX][REGION_FIELD_COUNT];
static unsigned char region_is_set[REGION_MAX][REGION_FIELD_COUNT];
static char **frame_files;
static int frame_count;
static char *picture_dicom_file;

static pthread_mutex_t avi_lock = PTHREAD_MUTEX_INITIALIZER;
static char *avi_path;
static char *avi_frames_path;
static FILE *avi_frames;
static int avi_handle;
static int avi_frame_count;
static int avi_width;
static int avi_height;

/* Helpers */

static char *copy_java_string(JNIEnv *env, jstring text)
{
    const char *characters;
    char *copy;

    if (text == NULL)
        return strdup("");
    characters = (*env)->GetStringUTFChars(env, text, NULL);
    if (characters == NULL)
        return strdup("");
    copy = strdup(characters);
    (*env)->ReleaseStringUTFChars(env, text, characters);
    return copy;
}

/* Builds a Java string from standard UTF-8 (tool output may hold any character). */
static jstring new_java_string_from_utf8(JNIEnv *env, const char *text)
{
    jsize length = (jsize) strlen(text);
    jbyteArray bytes = (*env)->NewByteArray(env, length);
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID constructor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");

    (*env)->SetByteArrayRegion(env, bytes, 0, length, (const jbyte *) text);
    return (jstring) (*env)->NewObject(env, string_class, constructor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static const char *parameter(int id)
{
    return parameters[id] != NULL ? parameters[id] : "";
}

static void set_parameter(int id, char *value)
{
    free(parameters[id]);
    parameters[id] = value;
}

/* A UID from 128 random bits under the 2.25 root (ISO/IEC 9834-8), which needs no
 * registered organisation root. */
static char *new_uid(void)
{
    unsigned char bytes[16];
    unsigned __int128 number = 0;
    char digits[48];
    char *uid;
    int count = 0;
    int file = open("/dev/urandom", O_RDONLY | O_CLOEXEC);

    if (file < 0 || read(file, bytes, sizeof bytes) != (ssize_t) sizeof bytes) {
        unsigned int seed = (unsigned int) time(NULL) ^ (unsigned int) getpid() ^ (unsigned int) clock();
        for (int i = 0; i < 16; i++)
            bytes[i] = (unsigned char) rand_r(&seed);
    }
    if (file >= 0)
        close(file);
    bytes[6] = (bytes[6] & 0x0f) | 0x40;
    bytes[8] = (bytes[8] & 0x3f) | 0x80;
    for (int i = 0; i < 16; i++)
        number = (number << 8) | bytes[i];
    do {
        digits[count++] = (char) ('0' + (int) (number % 10));
        number /= 10;
    } while (number != 0);
    uid = malloc(5 + count + 1);
    strcpy(uid, "2.25.");
    for (int i = 0; i < count; i++)
        uid[5 + i] = digits[count - 1 - i];
    uid[5 + count] = '\0';
    return uid;
}

static char *temporary_file(const char *suffix)
{
    const char *directory = getenv("TMPDIR");
    char *path;
    int file;

    if (directory == NULL || directory[0] == '\0')
        directory = "/tmp";
    path = malloc(strlen(directory) + strlen(suffix) + 32);
    sprintf(path, "%s/cinterface-XXXXXX%s", directory, suffix);
    file = mkstemps(path, (int) strlen(suffix));
    if (file < 0) {
        free(path);
        return NULL;
    }
    close(file);
    return path;
}

static void add_argument(struct argument_list *list, const char *text)
{
    if (list->count + 2 > list->capacity) {
        list->capacity = list->capacity * 2 + 16;
        list->items = realloc(list->items, list->capacity * sizeof(char *));
    }
    list->items[list->count++] = strdup(text);
    list->items[list->count] = NULL;
}

/* Adds each text up to a NULL. */
static void add_arguments(struct argument_list *list, ...)
{
    va_list texts;
    const char *text;

    va_start(texts, list);
    while ((text = va_arg(texts, const char *)) != NULL)
        add_argument(list, text);
    va_end(texts);
}

static void free_arguments(struct argument_list *list)
{
    for (int i = 0; i < list->count; i++)
        free(list->items[i]);
    free(list->items);
    list->items = NULL;
    list->count = list->capacity = 0;
}

/* Runs the tool named by the first argument and waits for it. Its standard output goes into
 * *output when output is given. Returns the exit status, or -1 when it could not run. */
static int run_tool(struct argument_list *arguments, char **output)
{
    posix_spawn_file_actions_t actions;
    int pipe_files[2] = {-1, -1};
    pid_t process;
    int status;
    int result;

    posix_spawn_file_actions_init(&actions);
    if (output != NULL) {
        *output = NULL;
        if (pipe2(pipe_files, O_CLOEXEC) != 0) {
            posix_spawn_file_actions_destroy(&actions);
            return -1;
        }
        posix_spawn_file_actions_adddup2(&actions, pipe_files[1], STDOUT_FILENO);
    }
    result = posix_spawnp(&process, arguments->items[0], &actions, NULL, arguments->items, environ);
    posix_spawn_file_actions_destroy(&actions);
    if (output != NULL) {
        size_t length = 0;
        size_t capacity = 4096;
        ssize_t count;

        close(pipe_files[1]);
        *output = malloc(capacity);
        while (result == 0) {
            if (length + 4096 + 1 > capacity) {
                capacity *= 2;
                *output = realloc(*output, capacity);
            }
            count = read(pipe_files[0], *output + length, 4096);
            if (count < 0 && errno == EINTR)
                continue;
            if (count <= 0)
                break;
            length += (size_t) count;
        }
        (*output)[length] = '\0';
        close(pipe_files[0]);
    }
    if (result != 0)
        return -1;
    while (waitpid(process, &status, 0) < 0) {
        if (errno != EINTR)
            return -1;
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

/* AE titles and timeout for echoscu and storescu. */
static void add_association_options(struct argument_list *arguments)
{
    if (parameter(PARAMETER_CALLING_AE_TITLE)[0] != '\0') {
        add_argument(arguments, "-aet");
        add_argument(arguments, parameter(PARAMETER_CALLING_AE_TITLE));
    }
    if (parameter(PARAMETER_CALLED_AE_TITLE)[0] != '\0') {
        add_argument(arguments, "-aec");
        add_argument(arguments, parameter(PARAMETER_CALLED_AE_TITLE));
    }
}

static void add_timeout_options(struct argument_list *arguments)
{
    static const char *const options[] = {"-to", "-ta", "-td"};

    if (parameter(PARAMETER_TIMEOUT)[0] == '\0')
        return;
    for (int i = 0; i < 3; i++) {
        add_argument(arguments, options[i]);
        add_argument(arguments, parameter(PARAMETER_TIMEOUT));
    }
}

/* 24-bit BMP (bottom-up rows, BGR, rows padded to 4 bytes) from top-down RGB. */
static int write_bmp(const char *path, const unsigned char *rgb, int width, int height)
{
    int row_size = (width * 3 + 3) & ~3;
    unsigned int image_size = (unsigned int) row_size * (unsigned int) height;
    unsigned char header[54] = {'B', 'M'};
    unsigned char *row;
    FILE *file;
    int ok = 1;

#define PUT32(offset, value) \
    do { \
        header[(offset)] = (unsigned char) ((value) & 0xff); \
        header[(offset) + 1] = (unsigned char) (((value) >> 8) & 0xff); \
        header[(offset) + 2] = (unsigned char) (((value) >> 16) & 0xff); \
        header[(offset) + 3] = (unsigned char) (((value) >> 24) & 0xff); \
    } while (0)
    PUT32(2, 54 + image_size);
    PUT32(10, 54);
    PUT32(14, 40);
    PUT32(18, (unsigned int) width);
    PUT32(22, (unsigned int) height);
    header[26] = 1;
    header[28] = 24;
    PUT32(34, image_size);
    PUT32(38, 2835);
    PUT32(42, 2835);
#undef PUT32
    file = fopen(path, "wb");
    if (file == NULL)
        return 0;
    row = calloc(1, (size_t) row_size);
    if (fwrite(header, 1, sizeof header, file) != sizeof header)
        ok = 0;
    for (int y = height - 1; ok && y >= 0; y--) {
        const unsigned char *source = rgb + (size_t) y * (size_t) width * 3;
        for (int x = 0; x < width; x++) {
            row[x * 3] = source[x * 3 + 2];
            row[x * 3 + 1] = source[x * 3 + 1];
            row[x * 3 + 2] = source[x * 3];
        }
        if (fwrite(row, 1, (size_t) row_size, file) != (size_t) row_size)
            ok = 0;
    }
    free(row);
    if (fclose(file) != 0)
        ok = 0;
    return ok;
}

static void add_frame_file(char *path)
{
    frame_files = realloc(frame_files, (frame_count + 1) * sizeof(char *));
    frame_files[frame_count++] = path;
}

static void clear_frames(void)
{
    for (int i = 0; i < frame_count; i++) {
        unlink(frame_files[i]);
        free(frame_files[i]);
    }
    free(frame_files);
    frame_files = NULL;
    frame_count = 0;
}

static void clear_regions(void)
{
    memset(regions, 0, sizeof regions);
    memset(region_is_set, 0, sizeof region_is_set);
}

static void clear_picture_dicom_file(void)
{
    if (picture_dicom_file != NULL) {
        unlink(picture_dicom_file);
        free(picture_dicom_file);
        picture_dicom_file = NULL;
    }
}

/* Writes the frames added so far as one DICOM file (one frame each) at path, with the kept
 * parameters. The frames and regions are used up either way. Returns 1 when the file was
 * written. */
static int make_dicom_file(const char *path)
{
    struct argument_list arguments = {0};
    char text[64];
    int multi_frame = frame_count > 1;
    int ok;

    if (frame_count == 0 || path == NULL || path[0] == '\0') {
        clear_frames();
        clear_regions();
        return 0;
    }
    add_arguments(&arguments, "img2dcm", "-ll", "error", "-nsc", "-i", "BMP", NULL);
    for (int i = 0; i < frame_count; i++)
        add_argument(&arguments, frame_files[i]);
    add_argument(&arguments, path);
    ok = run_tool(&arguments, NULL) == 0;
    free_arguments(&arguments);
    clear_frames();
    if (!ok) {
        clear_regions();
        return 0;
    }

    /* dcmodify goes on past a value it cannot take (e.g. a string for a sequence tag). */
    add_arguments(&arguments, "dcmodify", "-q", "-nb", "-ie", NULL);
    for (size_t i = 0; i < sizeof parameter_tags / sizeof parameter_tags[0]; i++) {
        const char *value = parameter(parameter_tags[i].id);
        char *modification;

        if (value[0] == '\0' || ((parameter_tags[i].id == 11 || parameter_tags[i].id == 19) && !multi_frame))
            continue;
        modification = malloc(strlen(parameter_tags[i].tag) + strlen(value) + 2);
        sprintf(modification, "%s=%s", parameter_tags[i].tag, value);
        add_argument(&arguments, "-i");
        add_argument(&arguments, modification);
        free(modification);
    }
    for (int i = 0; i < raw_element_count; i++) {
        char *modification;

        if ((raw_elements[i].group & 0xffff) == 0x0002 || raw_elements[i].value[0] == '\0')
            continue;
        modification = malloc(strlen(raw_elements[i].value) + 16);
        sprintf(modification, "(%04X,%04X)=%s", raw_elements[i].group & 0xffff, raw_elements[i].element & 0xffff,
                raw_elements[i].value);
        add_argument(&arguments, "-i");
        add_argument(&arguments, modification);
        free(modification);
    }
    for (int item = 0; item < REGION_MAX; item++) {
        for (int field = 0; field < REGION_FIELD_COUNT; field++) {
            if (!region_is_set[item][field])
                continue;
            if (region_fields[field].is_decimal)
                snprintf(text, sizeof text, "(0018,6011)[%d].%s=%.17g", item, region_fields[field].tag, regions[item][field]);
            else
                snprintf(text, sizeof text, "(0018,6011)[%d].%s=%lld", item, region_fields[field].tag,
                         (long long) llround(regions[item][field]));
            add_argument(&arguments, "-i");
            add_argument(&arguments, text);
        }
    }
    add_argument(&arguments, path);
    run_tool(&arguments, NULL);
    free_arguments(&arguments);
    clear_regions();
    return 1;
}

/* Engine lifecycle */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_Init(JNIEnv *env, jclass clazz, jstring strSharePath)
{
    pthread_mutex_lock(&dicom_lock);
    free(share_path);
    share_path = copy_java_string(env, strSharePath);
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_Exit(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&dicom_lock);
    clear_frames();
    clear_picture_dicom_file();
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* DICOM parameters */

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SetDicomFileParameter(JNIEnv *env, jclass clazz, jint nIndex, jstring strValue)
{
    if (nIndex < 0 || nIndex >= PARAMETER_COUNT)
        return JNI_FALSE;
    pthread_mutex_lock(&dicom_lock);
    set_parameter(nIndex, copy_java_string(env, strValue));
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* A raw tag: group and element as numbers, e.g. (16, 4128) for (0010,1020). */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SetDicomFileParameters(JNIEnv *env, jclass clazz, jint nGroup, jint nIndex, jstring strValue)
{
    char *value = copy_java_string(env, strValue);
    int i;

    pthread_mutex_lock(&dicom_lock);
    for (i = 0; i < raw_element_count; i++) {
        if (raw_elements[i].group == nGroup && raw_elements[i].element == nIndex)
            break;
    }
    if (i == raw_element_count) {
        raw_elements = realloc(raw_elements, (raw_element_count + 1) * sizeof(struct raw_element));
        raw_elements[i].group = nGroup;
        raw_elements[i].element = nIndex;
        raw_elements[i].value = NULL;
        raw_element_count++;
    }
    free(raw_elements[i].value);
    raw_elements[i].value = value;
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL
Java_com_selletix_android_pu_Stub_CInterface_GetDicomFileParameter(JNIEnv *env, jclass clazz, jint nIndex)
{
    jstring value;

    if (nIndex < 0 || nIndex >= PARAMETER_COUNT)
        return (*env)->NewStringUTF(env, "");
    pthread_mutex_lock(&dicom_lock);
    value = (*env)->NewStringUTF(env, parameter(nIndex));
    pthread_mutex_unlock(&dicom_lock);
    return value;
}

/* Starts a new file: every kept parameter, region and frame is dropped. */
JNIEXPORT void JNICALL
Java_com_selletix_android_pu_Stub_CInterface_DelDicomFileParameters(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&dicom_lock);
    for (int i = 0; i < PARAMETER_COUNT; i++)
        set_parameter(i, NULL);
    for (int i = 0; i < raw_element_count; i++)
        free(raw_elements[i].value);
    free(raw_elements);
    raw_elements = NULL;
    raw_element_count = 0;
    clear_regions();
    clear_frames();
    clear_picture_dicom_file();
    pthread_mutex_unlock(&dicom_lock);
}

/* New Study, Series and SOP Instance UIDs (ids 13, 14 and 32). */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_ResetElementsID(JNIEnv *env, jclass clazz)
{
    pthread_mutex_lock(&dicom_lock);
    set_parameter(13, new_uid());
    set_parameter(14, new_uid());
    set_parameter(32, new_uid());
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* One field of one ultrasound region item: nGroup is the item, nIndex the field code. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_InsertDicomFileSequenceItem(JNIEnv *env, jclass clazz, jint nGroup, jint nIndex, jdouble dwValue)
{
    if (nGroup < 0 || nGroup >= REGION_MAX || nIndex < 0 || nIndex >= REGION_FIELD_COUNT)
        return JNI_FALSE;
    pthread_mutex_lock(&dicom_lock);
    regions[nGroup][nIndex] = dwValue;
    region_is_set[nGroup][nIndex] = 1;
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* DICOM frames and files */

/* Adds one frame of nW x nH packed RGB (3 bytes a pixel, rows top down); dwSize is the size of
 * bRGBData in bytes. A frame that does not fit is refused. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_AddRGBDataForMakeDicomFile(JNIEnv *env, jclass clazz, jbyteArray bRGBData, jint nW, jint nH,
                                                                       jint dwSize)
{
    long long needed = (long long) nW * (long long) nH * 3;
    jbyte *bytes;
    char *path;
    int ok;

    if (bRGBData == NULL || nW <= 0 || nH <= 0 || needed > dwSize || needed > (*env)->GetArrayLength(env, bRGBData))
        return JNI_FALSE;
    path = temporary_file(".bmp");
    if (path == NULL)
        return JNI_FALSE;
    bytes = (*env)->GetByteArrayElements(env, bRGBData, NULL);
    ok = bytes != NULL && write_bmp(path, (const unsigned char *) bytes, nW, nH);
    if (bytes != NULL)
        (*env)->ReleaseByteArrayElements(env, bRGBData, bytes, JNI_ABORT);
    if (!ok) {
        unlink(path);
        free(path);
        return JNI_FALSE;
    }
    pthread_mutex_lock(&dicom_lock);
    add_frame_file(path);
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* Adds a picture file (any format ffmpeg reads) as one frame. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_AddPictureFileForMakeDicomFile(JNIEnv *env, jclass clazz, jstring strPictureFilePath, jint nIndex)
{
    struct argument_list arguments = {0};
    char *picture = copy_java_string(env, strPictureFilePath);
    char *path = temporary_file(".bmp");
    int ok;

    if (path == NULL || access(picture, R_OK) != 0) {
        if (path != NULL)
            unlink(path);
        free(picture);
        free(path);
        return JNI_FALSE;
    }
    add_arguments(&arguments, "ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-i", picture, "-frames:v", "1", "-pix_fmt", "bgr24",
                  path, NULL);
    ok = run_tool(&arguments, NULL) == 0;
    free_arguments(&arguments);
    free(picture);
    if (!ok) {
        unlink(path);
        free(path);
        return JNI_FALSE;
    }
    pthread_mutex_lock(&dicom_lock);
    add_frame_file(path);
    pthread_mutex_unlock(&dicom_lock);
    return JNI_TRUE;
}

/* Writes the added frames into a temporary DICOM file that the next SendDICOM sends. */
static jboolean make_picture_dicom_file(void)
{
    jboolean made;

    pthread_mutex_lock(&dicom_lock);
    clear_picture_dicom_file();
    picture_dicom_file = temporary_file(".dcm");
    made = make_dicom_file(picture_dicom_file) ? JNI_TRUE : JNI_FALSE;
    if (!made)
        clear_picture_dicom_file();
    pthread_mutex_unlock(&dicom_lock);
    return made;
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_MakeBMPToDicomFile(JNIEnv *env, jclass clazz)
{
    return make_picture_dicom_file();
}

JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_MakeJpegToDicomFile(JNIEnv *env, jclass clazz)
{
    return make_picture_dicom_file();
}

/* Writes the added frames as a DICOM file; the callers pass the file's path. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_MakeRGBToDicomFile(JNIEnv *env, jclass clazz, jstring strUserID)
{
    char *path = copy_java_string(env, strUserID);
    jboolean made;

    pthread_mutex_lock(&dicom_lock);
    made = make_dicom_file(path) ? JNI_TRUE : JNI_FALSE;
    pthread_mutex_unlock(&dicom_lock);
    free(path);
    return made;
}

/* DICOM network */

/* C-ECHO to strIP:strPort. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_IsConnect(JNIEnv *env, jclass clazz, jstring strIP, jstring strPort)
{
    struct argument_list arguments = {0};
    char *host = copy_java_string(env, strIP);
    char *port = copy_java_string(env, strPort);
    int status = -1;

    if (host[0] != '\0' && port[0] != '\0') {
        pthread_mutex_lock(&dicom_lock);
        add_argument(&arguments, "echoscu");
        add_association_options(&arguments);
        add_timeout_options(&arguments);
        pthread_mutex_unlock(&dicom_lock);
        add_argument(&arguments, host);
        add_argument(&arguments, port);
        status = run_tool(&arguments, NULL);
        free_arguments(&arguments);
    }
    free(host);
    free(port);
    return status == 0 ? JNI_TRUE : JNI_FALSE;
}

/* C-STORE of the added frames (or of the file MakeBMPToDicomFile made) to the server in
 * parameters 15 and 16. Returns 0 when sent, otherwise storescu's status or -1. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_SendDICOM(JNIEnv *env, jclass clazz)
{
    struct argument_list arguments = {0};
    char *file = NULL;
    int status = -1;

    pthread_mutex_lock(&dicom_lock);
    if (frame_count > 0) {
        file = temporary_file(".dcm");
        if (file != NULL && !make_dicom_file(file)) {
            unlink(file);
            free(file);
            file = NULL;
        }
    } else {
        file = picture_dicom_file;
        picture_dicom_file = NULL;
    }
    if (file != NULL && parameter(PARAMETER_SERVER_IP)[0] != '\0' && parameter(PARAMETER_SERVER_PORT)[0] != '\0') {
        add_argument(&arguments, "storescu");
        add_association_options(&arguments);
        add_timeout_options(&arguments);
        add_argument(&arguments, parameter(PARAMETER_SERVER_IP));
        add_argument(&arguments, parameter(PARAMETER_SERVER_PORT));
        add_argument(&arguments, file);
    }
    pthread_mutex_unlock(&dicom_lock);
    if (arguments.count > 0) {
        status = run_tool(&arguments, NULL);
        free_arguments(&arguments);
    }
    if (file != NULL) {
        unlink(file);
        free(file);
    }
    return status;
}

/* Worklist */

static const char *skip_space(const char *text)
{
    while (*text == ' ' || *text == '\t' || *text == '\n' || *text == '\r')
        text++;
    return text;
}

static void append_utf8(char **out, unsigned int code)
{
    char *p = *out;

    if (code < 0x80) {
        *p++ = (char) code;
    } else if (code < 0x800) {
        *p++ = (char) (0xc0 | (code >> 6));
        *p++ = (char) (0x80 | (code & 0x3f));
    } else if (code < 0x10000) {
        *p++ = (char) (0xe0 | (code >> 12));
        *p++ = (char) (0x80 | ((code >> 6) & 0x3f));
        *p++ = (char) (0x80 | (code & 0x3f));
    } else {
        *p++ = (char) (0xf0 | (code >> 18));
        *p++ = (char) (0x80 | ((code >> 12) & 0x3f));
        *p++ = (char) (0x80 | ((code >> 6) & 0x3f));
        *p++ = (char) (0x80 | (code & 0x3f));
    }
    *out = p;
}

/* Reads a JSON string at text (which points at the opening quote) into *value. Returns the
 * position after the closing quote, or NULL. */
static const char *read_json_string(const char *text, char **value)
{
    char *out = malloc(strlen(text) * 2 + 1);

    *value = out;
    if (*text != '"')
        return NULL;
    text++;
    while (*text != '"') {
        if (*text == '\0')
            return NULL;
        if (*text != '\\') {
            *out++ = *text++;
            continue;
        }
        text++;
        switch (*text) {
        case 'b': *out++ = '\b'; break;
        case 'f': *out++ = '\f'; break;
        case 'n': *out++ = '\n'; break;
        case 'r': *out++ = '\r'; break;
        case 't': *out++ = '\t'; break;
        case 'u': {
            unsigned int code;

            if (sscanf(text + 1, "%4x", &code) != 1)
                return NULL;
            text += 4;
            if (code >= 0xd800 && code < 0xdc00 && text[1] == '\\' && text[2] == 'u') {
                unsigned int low;

                if (sscanf(text + 3, "%4x", &low) == 1 && low >= 0xdc00 && low < 0xe000) {
                    code = 0x10000 + ((code - 0xd800) << 10) + (low - 0xdc00);
                    text += 6;
                }
            }
            append_utf8(&out, code);
            break;
        }
        case '\0':
            return NULL;
        default:
            *out++ = *text;
            break;
        }
        text++;
    }
    *out = '\0';
    return text + 1;
}

/* A "-k" value of findscu ("Key" or "Key=value"); keys of the scheduled procedure step are
 * put inside ScheduledProcedureStepSequence, where a worklist server matches them. */
static void add_worklist_key(struct argument_list *arguments, const char *key)
{
    size_t name_length = strcspn(key, "=");

    for (size_t i = 0; i < sizeof scheduled_step_keys / sizeof scheduled_step_keys[0]; i++) {
        if (strlen(scheduled_step_keys[i]) == name_length && strncmp(key, scheduled_step_keys[i], name_length) == 0) {
            char *nested = malloc(strlen(key) + 40);

            sprintf(nested, "ScheduledProcedureStepSequence[0].%s", key);
            add_argument(arguments, nested);
            free(nested);
            return;
        }
    }
    add_argument(arguments, key);
}

/* strPatID carries the findscu arguments as the caller builds them: a JSON array of
 * {"Target": argument, "Value": its value or "None"}. The responses are written as rsp*.dcm
 * into <share path>/worklist/, the folder StorageManager.getSearchedWorklistPath() names. "-P"
 * (patient root) is left out, since the query is a worklist query ("-W"). */
JNIEXPORT jstring JNICALL
Java_com_selletix_android_pu_Stub_CInterface_FinDWorkList(JNIEnv *env, jclass clazz, jstring strPatID)
{
    struct argument_list arguments = {0};
    char *json = copy_java_string(env, strPatID);
    const char *position = skip_space(json);
    char *directory;
    int status;

    pthread_mutex_lock(&dicom_lock);
    directory = malloc(strlen(share_path != NULL ? share_path : ".") + 16);
    sprintf(directory, "%s/worklist/", share_path != NULL && share_path[0] != '\0' ? share_path : ".");
    add_argument(&arguments, "findscu");
    add_timeout_options(&arguments);
    pthread_mutex_unlock(&dicom_lock);
    mkdir(directory, 0777);
    add_argument(&arguments, "-od");
    add_argument(&arguments, directory);
    add_arguments(&arguments, "-k", "SpecificCharacterSet", NULL);
    if (*position == '[') {
        position = skip_space(position + 1);
        while (position != NULL && *position == '{') {
            char *target = NULL;
            char *value = NULL;

            position = skip_space(position + 1);
            while (position != NULL && *position == '"') {
                char *name = NULL;
                char *text = NULL;

                position = read_json_string(position, &name);
                if (position != NULL) {
                    position = skip_space(position);
                    position = *position == ':' ? skip_space(position + 1) : NULL;
                }
                if (position != NULL)
                    position = read_json_string(position, &text);
                if (position != NULL && strcmp(name, "Target") == 0) {
                    free(target);
                    target = text;
                    text = NULL;
                } else if (position != NULL && strcmp(name, "Value") == 0) {
                    free(value);
                    value = text;
                    text = NULL;
                }
                free(name);
                free(text);
                if (position != NULL) {
                    position = skip_space(position);
                    if (*position == ',')
                        position = skip_space(position + 1);
                }
            }
            if (position != NULL && *position == '}')
                position = skip_space(position + 1);
            if (position != NULL && *position == ',')
                position = skip_space(position + 1);
            if (target != NULL && strcmp(target, "-P") != 0) {
                add_argument(&arguments, target);
                if (value != NULL && strcmp(value, "None") != 0) {
                    if (strcmp(target, "-k") == 0)
                        add_worklist_key(&arguments, value);
                    else
                        add_argument(&arguments, value);
                }
            }
            free(target);
            free(value);
        }
    }
    status = run_tool(&arguments, NULL);
    free_arguments(&arguments);
    free(directory);
    free(json);
    return (*env)->NewStringUTF(env, status == 0 ? "" : "error");
}

/* The elements of one worklist response file, in the form DicomInterface splits: records
 * "Target=(gggg,eeee)#,,#,,,#,,#VR=XX#,,#,,,#,,#Value=..." joined by ",#,###,#,". Elements
 * inside sequences are listed too; the sequence and item lines are not. */
JNIEXPORT jstring JNICALL
Java_com_selletix_android_pu_Stub_CInterface_getCurrentDWorkList(JNIEnv *env, jclass clazz, jstring strParam)
{
    struct argument_list arguments = {0};
    char *path = copy_java_string(env, strParam);
    char *dump = NULL;
    char *result;
    size_t result_length = 0;
    int status;
    int in_data_set = 0;
    char *rest = NULL;
    jstring records;

    add_arguments(&arguments, "dcmdump", "-q", "-M", "+L", "-Un", "+U8", NULL);
    add_argument(&arguments, path);
    status = run_tool(&arguments, &dump);
    free_arguments(&arguments);
    if (status != 0) {
        /* No or unknown character set: the values as stored. */
        free(dump);
        add_arguments(&arguments, "dcmdump", "-q", "-M", "+L", "-Un", NULL);
        add_argument(&arguments, path);
        run_tool(&arguments, &dump);
        free_arguments(&arguments);
    }
    free(path);
    if (dump == NULL)
        dump = strdup("");

    result = malloc(strlen(dump) * 2 + 64);
    result[0] = '\0';
    for (char *line = strtok_r(dump, "\n", &rest); line != NULL; line = strtok_r(NULL, "\n", &rest)) {
        char *text = (char *) skip_space(line);
        char vr[3];
        unsigned int group;
        unsigned int element;
        char *value;
        char *end;

        if (strncmp(text, "# Dicom-Data-Set", 16) == 0)
            in_data_set = 1;
        if (!in_data_set || sscanf(text, "(%4x,%4x) %2s", &group, &element, vr) != 3 || strlen(text) < 15)
            continue;
        if (strcmp(vr, "SQ") == 0 || strcmp(vr, "na") == 0)
            continue;
        value = text + 15;
        end = strrchr(value, '#');
        if (end == NULL)
            continue;
        while (end > value && end[-1] == ' ')
            end--;
        *end = '\0';
        if (value[0] == '[' && end > value + 1 && end[-1] == ']') {
            value++;
            end[-1] = '\0';
        } else if (strcmp(value, "(no value available)") == 0 || strcmp(value, "(not loaded)") == 0) {
            value[0] = '\0';
        }
        result_length += (size_t) sprintf(result + result_length, "%sTarget=(%04X,%04X)#,,#,,,#,,#VR=%s#,,#,,,#,,#Value=%s",
                                          result_length > 0 ? ",#,###,#," : "", group, element, vr, value);
    }
    records = new_java_string_from_utf8(env, result);
    free(result);
    free(dump);
    return records;
}

/* AVI recording */

/* Opens a recording for szFilePath and returns its handle. The declarations of AddRGBToAvi
 * and StopAvi take no handle, so there is one recording at a time and a new StartAvi drops
 * an unfinished one. */
JNIEXPORT jint JNICALL
Java_com_selletix_android_pu_Stub_CInterface_StartAvi(JNIEnv *env, jclass clazz, jstring szFilePath)
{
    jint handle = -1;

    pthread_mutex_lock(&avi_lock);
    if (avi_frames != NULL) {
        fclose(avi_frames);
        avi_frames = NULL;
        unlink(avi_frames_path);
    }
    free(avi_frames_path);
    free(avi_path);
    avi_path = copy_java_string(env, szFilePath);
    avi_frames_path = temporary_file(".rgb");
    if (avi_frames_path != NULL)
        avi_frames = fopen(avi_frames_path, "wb");
    avi_frame_count = 0;
    if (avi_frames != NULL)
        handle = ++avi_handle;
    pthread_mutex_unlock(&avi_lock);
    return handle;
}

/* Adds one frame of nImageWidth x nImageHeight pixels; nPixelSize is the bytes of a pixel (3
 * RGB or 4 RGBA) or of the whole frame. nIndex is not needed (one recording at a time). */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_AddRGBToAvi(JNIEnv *env, jclass clazz, jbyteArray pPixBuffer, jint nImageWidth,
                                                        jint nImageHeight, jint nPixelSize, jint nIndex)
{
    long long pixels = (long long) nImageWidth * (long long) nImageHeight;
    long long pixel_bytes;
    jbyte *bytes;
    int ok = 1;

    if (pPixBuffer == NULL || nImageWidth <= 0 || nImageHeight <= 0)
        return JNI_FALSE;
    pixel_bytes = nPixelSize <= 4 ? nPixelSize : nPixelSize / pixels;
    if ((pixel_bytes != 3 && pixel_bytes != 4) || pixels * pixel_bytes > (*env)->GetArrayLength(env, pPixBuffer))
        return JNI_FALSE;
    pthread_mutex_lock(&avi_lock);
    if (avi_frames == NULL || (avi_frame_count > 0 && (nImageWidth != avi_width || nImageHeight != avi_height))) {
        pthread_mutex_unlock(&avi_lock);
        return JNI_FALSE;
    }
    bytes = (*env)->GetByteArrayElements(env, pPixBuffer, NULL);
    if (bytes == NULL) {
        ok = 0;
    } else if (pixel_bytes == 3) {
        ok = fwrite(bytes, 3, (size_t) pixels, avi_frames) == (size_t) pixels;
    } else {
        for (long long i = 0; ok && i < pixels; i++)
            ok = fwrite(bytes + i * 4, 3, 1, avi_frames) == 1;
    }
    if (bytes != NULL)
        (*env)->ReleaseByteArrayElements(env, pPixBuffer, bytes, JNI_ABORT);
    if (ok) {
        avi_width = nImageWidth;
        avi_height = nImageHeight;
        avi_frame_count++;
    }
    pthread_mutex_unlock(&avi_lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Writes the recorded frames (width x height at fps frames a second) to the AVI file named at
 * StartAvi. sum is not needed. */
JNIEXPORT jboolean JNICALL
Java_com_selletix_android_pu_Stub_CInterface_StopAvi(JNIEnv *env, jclass clazz, jint width, jint height, jint fps, jint sum)
{
    struct argument_list arguments = {0};
    char text[32];
    int ok;

    pthread_mutex_lock(&avi_lock);
    if (avi_frames == NULL) {
        pthread_mutex_unlock(&avi_lock);
        return JNI_FALSE;
    }
    ok = fclose(avi_frames) == 0 && avi_frame_count > 0 && width == avi_width && height == avi_height && fps > 0;
    avi_frames = NULL;
    if (ok) {
        char size[32];

        snprintf(size, sizeof size, "%dx%d", width, height);
        snprintf(text, sizeof text, "%d", fps);
        add_arguments(&arguments, "ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "rawvideo", "-pix_fmt", "rgb24",
                      "-s", size, "-r", text, "-i", avi_frames_path, avi_path, NULL);
        ok = run_tool(&arguments, NULL) == 0;
        free_arguments(&arguments);
    }
    unlink(avi_frames_path);
    free(avi_frames_path);
    avi_frames_path = NULL;
    avi_frame_count = 0;
    pthread_mutex_unlock(&avi_lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}
