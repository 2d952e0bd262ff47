/*
 * Renders B-lines and upper and lower pleural lines over an optional background bitmap, and lets
 * the user select and drag them while the image is frozen. Data arrives in one of three ways: as a
 * live packet through setBLinesXMXRuntimeData, as a frozen packet through
 * setBLinesPleuralFreezeData, or as restored lines placed into the BLinesManagerNewLib instance
 * through loadSerializationData. onDraw mirrors the canvas according to the two flip flags,
 * stretches the background over the view, draws the manager's lines through loadBLinesFreezeData,
 * and adds a guide point when a pleural line is selected. Touch input is handled only when frozen
 * and not restored from serialization; coordinates are mirrored the same way, and down, move and
 * up go to onDown, onMove and onUp, which share selectedLine and tmpSelectedLine and hand geometry
 * changes to the manager. The runtime helpers turn packet coordinates into screen coordinates from
 * HomeDeep for linear and sector (convex) scans.
 */
package com.selletix.android.pu.View.Home.blines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.blines.BLinesManagerNewLib;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Home.blines.InsertPoints;
import com.selletix.android.pu.Model.Home.blines.Quadrangle;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * 类描述：B/PleuralLine 数据渲染
 */


public class BLinesLineView extends BaseView {
    /**
     * Stroke colour shared by paintA, paintSmall, paintD and paintText, so unselected lines, the
     * dashed guide line and all labels use it.
     */
    private static final String ColorArtery = "#6000E0FF";
    /**
     * 扩展长度线蓝色
     */
    private static final String ColorVein = "#70a2f5";
    /**
     * 黄色
     */
    private static final String ColorArterySelect = "#FFFF00";
    /**
     * Fill colour for the reference dot drawn where the guide line crosses a selected pleural
     * line.
     */
    private static final String ColorCircle = "#FFFF30";
    /**
     * Gates the ACTION_DOWN and ACTION_UP log lines in onTouchEvent.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "BLinesLineView";
    /**
     * 判定为有效移动的最小值
     */
    private static final int Abadon_Move = 3;
    //点击判定的最长时间(ms)
    private static final int Click_Time_Threshold = 150;
    //用于判断是否 为点击事件（touch down和touch up之间）
    private static final int Click_Threshold = 20;
    /**
     * Codes passed to OnEditEndListener.onEnd. EDIT_BLine is sent when a non-click gesture ends
     * while a B-line is selected or being dragged. EDIT_PleuralLine is sent when onUp finishes
     * with a pleural line selected.
     */
    public static final int EDIT_BLine = 1;
    public static final int EDIT_PleuralLine = 2;
    /**
     * Tolerance for float comparisons. A convex_out_angle below it marks a linear scan, and a
     * width difference above it chooses the centring branch.
     */
    private static final float Float_Zero = 0.001f;

    /**
     * 默认B线、pleura线画笔
     */
    private Paint paintA;

    /**
     * 选中B线、选中的PleuralLine画笔
     */
    private Paint paintAS;

    /**
     * 参考点画笔
     */
    private Paint paintCircle;

    /**
     * 细线画笔
     */
    private Paint paintSmall;

    /**
     * 收集触摸数据
     */
    private TouchEventData touchEventData = new TouchEventData();

    /**
     * Taken from the view in initView on the first layout after attach and not refreshed on later
     * layouts. mWidth and mHeight scale normalised packet coordinates and size the background.
     */
    private int mLeft, mBottom, mWidth, mHeight;

    /**
     * 缓存图
     */
    private Bitmap cacheBitmap;
    /**
     * Draws into cacheBitmap. drawItem writes to it and clearScreen erases it, so both need
     * initView to have run first.
     */
    private Canvas cacheCanvas;

    /**
     * 是否加载Freeze序列化数据
     */
    private boolean isLoadSerialization = false;

    /**
     * 标记是初始化成功
     */
    private boolean initFlag = false;
    /**
     * 标记是否需要延时加载数据
     */
    private boolean delayLoadData = false;

    /**
     * Despite the names, these hold the current event's coordinates after flip conversion, and
     * every touch event overwrites them, not only ACTION_DOWN.
     */
    private float downX, downY;
    /**
     * Set to the touch position at ACTION_DOWN.
     */
    private float lastY;
    private float lastX;

    /**
     * 编号文字画笔
     */
    private Paint paintText;

    /**
     * True after setBLinesPleuralFreezeData or loadSerializationData and false after runtime data.
     * onTouchEvent edits only while it is true, and drawBLine draws index and spacing labels only
     * in this state.
     */
    private boolean isFreeze = false;
    /**
     * Scan geometry: scan line range, pixel_line, container size and convex parameters. clear()
     * sets it to null, which stops onDraw from drawing line data.
     */
    private HomeDeep homeDeep;
    /**
     * Latest packet. The runtime draw helpers copy its lists and then clear them, so each packet's
     * points are drawn at most once.
     */
    private ImageDataCallbackInfo imageDataCallbackInfo = null;
    /**
     * Decoded background, stretched to the full view size in onDraw; null means no background.
     */
    private Bitmap bg = null;

    /**
     * 默认模型数据
     */
    private BLinesManagerNewLib blinesManager = BLinesManagerNewLib.getInstance();

    /**
     * The confirmed selection, drawn with paintAS. A PleuralLine here enables the guide line and
     * vertical dragging, and a BLine here is what deleteBLine removes.
     */
    private Line selectedLine = null;
    private Paint paintD;
    /**
     * The B-line hit at ACTION_DOWN and being dragged. onMove moves it, and onUp clears it.
     */
    private Line tmpSelectedLine = null;

    private Context mContext;
    //绘制过程中屏蔽新数据
    private volatile boolean isUpdating = false;
    private boolean isInEditMode = false;

    //测量体位方向
    private boolean isLeftRightFlipMode = false;
    //扫查探头方向
    private boolean isUpDownInvertMode = false;
    /**
     * True when convex_out_angle is below Float_Zero. It chooses rectangle or quadrangle hit
     * testing, the B-line move method and the label placement.
     */
    private boolean isLinear = true;

    /**
     * Rebuilt on every onDraw from the two flip flags.
     */
    private Matrix matrix = new Matrix();
    private Path rectPath = new Path();
    /**
     * The last transform built in onDraw: a scale of 1 or -1 per axis, plus a translation by the
     * view width or height when mirrored.
     */
    int scaleX;
    int scaleY;
    int transX;
    int transY;
    float tmpX;
    float tmpY;
    /**
     * Time of ACTION_DOWN, compared with Click_Time_Threshold at ACTION_UP.
     */
    private long downTime;
    /**
     * True between a handled ACTION_DOWN and its ACTION_UP. Move and up events without it go
     * straight to super.
     */
    private boolean isFromDown = false;
    private boolean wantSelect = false;
    private float xMin;
    private float xMax;
    private float yMax;
    private float yMin;
    /**
     * Set by onDown when a pleural line is selected and reset on ACTION_UP, where guideLineX
     * becomes -1. onMove moves the pleural line only while guideLineX is above 0.
     */
    private boolean showGuideLine = false;
    private int guideLineX = 0;
    private int guideLineY = 0;
    private OnLineSelectedChangedListener onLineSelectedChangedListener;
    private long nowTime;
    /**
     * Counts moves since ACTION_DOWN. The first Abadon_Move moves only feed touchEventData and
     * never move a line.
     */
    private int moveCount;
    private OnBLineNumberChangedListener onBLineNumberChangedListener;
    private OnEditEndListener onEditEndListener;

    /**
     * The three setters keep one listener each, and a new call replaces the old one.
     */
    public void setOnLineSelectedChanged(OnLineSelectedChangedListener onLineSelectedChangedListener) {
        this.onLineSelectedChangedListener = onLineSelectedChangedListener;
    }

    public void setOnBLineNumberChangedListener(OnBLineNumberChangedListener onBLineNumberChangedListener) {
        this.onBLineNumberChangedListener = onBLineNumberChangedListener;
    }

    public void setOnEditEndListener(OnEditEndListener onEditEndListener) {
        this.onEditEndListener = onEditEndListener;
    }

    /**
     * Every constructor ends in the three-argument form, so mContext is set on each path.
     */
    public BLinesLineView(Context context) {
        this(context, null);
        mContext = context;
    }

    public BLinesLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public BLinesLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Resetting initFlag makes the next onLayout run initView again, which rebuilds the paints and
     * the cache bitmap at the current size.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initFlag = false;
        isInEditMode = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isInEditMode = false;
    }

    /**
     * initView runs only on the first layout after attach, so later size changes do not resize the
     * cache bitmap or the stored dimensions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!initFlag) {
            initFlag = true;
            initView();
        }

    }

    /**
     * Must run before onDraw, because the paints are created here. Bitmap.createBitmap throws if
     * the laid-out width or height is zero.
     */
    private void initView() {
        mBottom = getBottom();
        mWidth = getWidth();
        mLeft = getLeft();
        mHeight = getHeight();
        cacheBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas();
        cacheCanvas.setBitmap(cacheBitmap);

        paintA = new Paint(Paint.DITHER_FLAG);//防抖动
        paintA.setColor(Color.parseColor(ColorArtery));
        paintA.setStyle(Paint.Style.STROKE);
        paintA.setStrokeWidth(3);

        paintAS = new Paint(Paint.DITHER_FLAG);//防抖动
        paintAS.setColor(Color.parseColor(ColorArterySelect));
        paintAS.setStyle(Paint.Style.STROKE);
        paintAS.setStrokeWidth(3);

        paintCircle = new Paint(Paint.DITHER_FLAG);//防抖动
        paintCircle.setColor(Color.parseColor(ColorCircle));
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setStrokeWidth(3);

        paintSmall = new Paint(Paint.DITHER_FLAG);//防抖动
        paintSmall.setColor(Color.parseColor(ColorArtery));
        paintSmall.setStyle(Paint.Style.STROKE);
        paintSmall.setStrokeWidth(1);

        paintD = new Paint(Paint.DITHER_FLAG);//防抖动
        paintD.setColor(Color.parseColor(ColorArtery));
        paintD.setStyle(Paint.Style.STROKE);
        paintD.setStrokeWidth(1);
        // Dash pattern of 4 pixels on and 4 off, used for the vertical guide line.
        paintD.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        paintText = new Paint();
        paintText.setColor(Color.parseColor(ColorArtery));
        paintText.setStrokeWidth(1);
        // Text size for the B-line index numbers and the D spacing labels.
        paintText.setTextSize(40f);

    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves no
     * background.
     */
    public void setBg(String path) {
        bg = BitmapFactory.decodeFile(path);
        invalidate();
    }

    public void setBg(InputStream inputStream) {
        // decodeStream returns null when the stream cannot be decoded, and then no background is
        // drawn.
        bg = BitmapFactory.decodeStream(inputStream);
        invalidate();
    }

    /**
     * Recycles the bitmap, so bg must not be drawn again; it is set to null at once for that
     * reason.
     */
    public void clearBg() {
        if (bg != null) {
            bg.recycle();
            bg = null;
            invalidate();
        }
    }

    /**
     * 设置冻结数据
     *
     * @param homeDeep
     */
    public void setBLinesPleuralFreezeData(ImageDataCallbackInfo imageDataCallbackInfo, HomeDeep homeDeep, boolean isLeftRightFlipMode, boolean isUpDownInvertMode) {
        // Unlike the runtime setter, this stores the packet without an emptiness check or an
        // isUpdating check. It also resets isLoadSerialization, so touch editing becomes possible.
        this.imageDataCallbackInfo = imageDataCallbackInfo;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        this.homeDeep = homeDeep;
        isFreeze = true;
        selectedLine = null;
        tmpSelectedLine = null;
        // homeDeep must be non-null, since its convex_out_angle is read here.
        isLinear = homeDeep.convex_out_angle < Float_Zero;
        isLoadSerialization = false;
        invalidate();
    }

    /**
     * 设置B/Pleura线实时数据
     *
     * @param imageDataCallbackInfo //B/Pleura线数据
     * @param homeDeep              //数据
     * @param isLeftRightFlipMode   //左右方向是否变换
     * @param isUpDownInvertMode    //上下方向是否变换
     */
    public synchronized void setBLinesXMXRuntimeData(ImageDataCallbackInfo imageDataCallbackInfo, HomeDeep homeDeep, boolean isLeftRightFlipMode, boolean isUpDownInvertMode) {
        // onDraw sets isUpdating for its whole run, and a packet arriving then is dropped rather
        // than queued.
        if (isUpdating) {
            LogUtils.d(TAG, "setBLinesXMXRuntimeData is updating abandon data");
            return;
        }
        // When the B-line list and both pleural lists are all null or empty, clear() wipes the
        // manager and the geometry and nothing is stored. A null packet skips this check and is
        // stored.
        if (imageDataCallbackInfo != null && isEmpty(imageDataCallbackInfo.getBLine()) && isEmpty(imageDataCallbackInfo.getPleuralLinedownlist()) && isEmpty(imageDataCallbackInfo.getPleuralLineUpList())) {
            clear();
            return;
        }
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        this.imageDataCallbackInfo = imageDataCallbackInfo;
        this.homeDeep = homeDeep;
        // Live data turns off freeze, and with it touch editing and numbering.
        isFreeze = false;
        selectedLine = null;
        tmpSelectedLine = null;
        // homeDeep must be non-null here, since convex_out_angle is read.
        isLinear = homeDeep.convex_out_angle < Float_Zero;
        invalidate();
    }


    /**
     * Treats null the same as an empty list.
     */
    private boolean isEmpty(List list) {
        if (list == null) {
            return true;
        }
        return list.size() == 0;
    }

    /**
     * 渲染run time B/Pleura数据
     *
     * @param canvas
     */
    private void loadBLinesXMXDataRuntime(Canvas canvas) {
        // Needs both the packet and the geometry; without either it logs and draws nothing.
        if (imageDataCallbackInfo == null || homeDeep == null) {
            if (imageDataCallbackInfo == null) {
                LogUtils.e(TAG, "imageDataCallbackInfo == null ");
            }
            if (homeDeep == null) {
                LogUtils.e(TAG, "homeDeep == null :");
            }
            return;
        }
        // The negated comparison sends a convex_out_angle of NaN to the convex branch, while 0.0
        // goes to the linear branch.
        if (!(homeDeep.convex_out_angle < Float_Zero)) {
            //扇形扫查下的计算方式
            drawPleuralLineThicknessForConvex(canvas);
            drawBLinesForConvex(canvas);
        } else {
            drawBLinesRuntimeLinear(canvas);
            drawXMXRuntimeLinear(canvas);
        }

    }

    /**
     * 渲染线性扫查下Runtime B线
     *
     * @param canvas
     */
    private void drawBLinesRuntimeLinear(Canvas canvas) {
        if (imageDataCallbackInfo.getBLine() == null) {
            LogUtils.e(TAG, "imageDataCallbackInfo.getBLine() == null :");
            return;
        }
        // Copying and then clearing the source list means a later redraw without a new packet
        // draws no B-lines.
        List<Point> bLine = new ArrayList<>();
        bLine.addAll(imageDataCallbackInfo.getBLine());
        imageDataCallbackInfo.getBLine().clear();
        //绘制B线
        //根据扫查范围+Packet下的比例尺度进行计算渲染结果
        int resultCellCount = homeDeep.scan_stop_line_real - homeDeep.scan_start_line_real + 1;
        float x = resultCellCount * homeDeep.pixel_line;
        float offset = 0;
        //横向居中
        if (homeDeep.container_width - x > Float_Zero) {
            //移动
            offset = (homeDeep.container_width - x) / 2;
        } else {
            //缩小移动
            offset = (x - homeDeep.container_width) / 2;
        }
        // Each point becomes a vertical line at offset + x * pixel_line. It starts at y / 512 of
        // container_height and ends at the container bottom minus the cut. For example, y 128 with
        // height 1024 starts at 256, the cut is 1024 * 30 / 1280 = 24, and the line ends at 1000.
        for (Point point : bLine) {
            int xIndex = point.x;
            canvas.drawLine(offset + xIndex * homeDeep.pixel_line, point.y / 512.0f * homeDeep.container_height, offset + xIndex * homeDeep.pixel_line, homeDeep.container_height - getCultDownPixel(true, false), paintA);
        }
    }

    /**
     * 渲染线性扫查下Runtime XMX线
     *
     * @param canvas
     */
    private void drawXMXRuntimeLinear(Canvas canvas) {
        if (imageDataCallbackInfo == null || homeDeep == null) {
            return;
        }
        // Both lists are copied and then cleared. Here y is scaled by mHeight, the view height,
        // not container_height.
        List<Point> downList = new ArrayList<>(imageDataCallbackInfo.getPleuralLinedownlist());
        List<Point> upList = new ArrayList<>(imageDataCallbackInfo.getPleuralLineUpList());
        imageDataCallbackInfo.getPleuralLinedownlist().clear();
        imageDataCallbackInfo.getPleuralLineUpList().clear();
        // When the lower list is empty, the upper list is not drawn either, although it has
        // already been cleared.
        if (downList.size() == 0) {
            return;
        }
        int downPointCount = downList.size();
        //绘制XMX线
        //根据扫查范围+Packet下的比例尺度进行计算渲染结果
        int resultCellCount = homeDeep.scan_stop_line_real - homeDeep.scan_start_line_real + 1;
        float x = resultCellCount * homeDeep.pixel_line;
        float offset = 0;
        //横向居中
        if (homeDeep.container_width - x > Float_Zero) {
            //移动
            offset = (homeDeep.container_width - x) / 2;
        } else {
            //缩小移动
            offset = (x - homeDeep.container_width) / 2;
        }
        // Joins consecutive points, so n points give n - 1 segments and a single point draws
        // nothing. Coordinates are truncated to int.
        for (int i = 0; i < downPointCount - 1; i++) {
            canvas.drawLine((int) (downList.get(i).x * homeDeep.pixel_line + offset), (int) (downList.get(i).y / 512.0f * mHeight), (int) (downList.get(i + 1).x * homeDeep.pixel_line + offset), (int) (downList.get(i + 1).y / 512.0f * mHeight), paintA);
        }
        int upPointCount = upList.size();
        for (int i = 0; i < upPointCount - 1; i++) {
            canvas.drawLine((int) (upList.get(i).x * homeDeep.pixel_line + offset), (int) (upList.get(i).y / 512.0f * mHeight), (int) (upList.get(i + 1).x * homeDeep.pixel_line + offset), (int) (upList.get(i + 1).y / 512.0f * mHeight), paintA);
        }
    }

    /**
     * 绘制扇形扫查下B线
     *
     * @param canvas
     */
    private void drawBLinesRuntimeConvex(Canvas canvas) {
        // Sector B-lines with x measured from scan_start_line and a span of stop - start. The
        // lower pleural list is copied but not cleared here, while the B-line list is cleared.
        if (imageDataCallbackInfo.getBLine() == null) {
            LogUtils.e(TAG, "imageDataCallbackInfo.getBLine() == null :");
            return;
        }
        ArrayList<Point> mListBLine = new ArrayList<>(imageDataCallbackInfo.getBLine());
        ArrayList<Point> downList = new ArrayList<>(imageDataCallbackInfo.getPleuralLinedownlist());
        imageDataCallbackInfo.getBLine().clear();

        //绘制扇形B线
        float radio = homeDeep.convex_curvature_radius;//曲率半径
        float ThetaMax = homeDeep.convex_inner_angle;
        // Example: image_height 1000 with current_deep 10 gives 1000 / 100 = 10 pixels per
        // millimetre.
        double px = homeDeep.image_height / (homeDeep.current_deep * 10f);//每毫米所占的像素
        int totalScanLine = homeDeep.scan_stop_line - homeDeep.scan_start_line;//扫描线跨度
        float center_x = homeDeep.container_width / 2.0f;//扇形中心点的x坐标
        // Example: deep_start 0, radius 40 and px 10 put the sector apex at y = -400, above the
        // view.
        float center_y = homeDeep.deep_start - (float) (radio * px);//扇形中心点的y坐标（可能为负数）
        // Angular step per scan line in degrees, converted later with Math.toRadians. Example: an
        // inner angle of 60 over 120 lines gives 0.5 degrees.
        float theta = (ThetaMax / (totalScanLine)) * 1.0f;//每条扫描线偏离扇形中间的角度
        float middleLineNum = (homeDeep.scan_start_line + homeDeep.scan_stop_line) / 2f;
        // 绘制b线
        for (Point point : mListBLine) {
            // scan_start_line is added on both sides, so this keeps only points with 0 <= x <=
            // stop - start.
            if ((point.x + homeDeep.scan_start_line) < homeDeep.scan_start_line || (point.x + homeDeep.scan_start_line) > homeDeep.scan_stop_line)
                continue;
            // Radius from the apex: the scaled depth of the point plus the curvature radius in
            // pixels.
            float distance = (float) (point.y / 512.0f * this.homeDeep.container_height + radio * px);//定点到图片上坐标系原点的距离
            // The angle is positive for lines before the middle line, which places them left of
            // center_x.
            double radian_up = Math.toRadians(theta * (middleLineNum - (point.x + homeDeep.scan_start_line)));
            double cos_up = Math.cos(radian_up);
            double tan_up = Math.tan(radian_up);
            double sin_up = Math.sin(radian_up);
            // tan * cos equals sin, so this is the polar-to-Cartesian form: x = center_x - r*sin
            // and y = center_y + r*cos.
            float startX = center_x - (float) (tan_up * distance * cos_up);
            float startY = (float) (distance * cos_up) + center_y;
            // Radius out to the container bottom, less a cut. The cut applies only when the apex
            // is at or below y = -1, that is, not far above the view. The isLinear field is passed
            // as it was last set.
            float pixectHeight = -center_y + homeDeep.container_height - getCultDownPixel(isLinear, center_y > -1.0f);
            float endX = (float) (center_x - pixectHeight * sin_up);
            // The circle equation gives endY = center_y + r*cos, so the line ends on the arc of
            // radius pixectHeight along the same ray as its start.
            float endY = (float) (center_y + Math.sqrt(pixectHeight * pixectHeight - (endX - center_x) * (endX - center_x)));
            canvas.drawLine(startX, startY, endX, endY, paintA);
        }

        if (downList.size() == 0) return;

        //绘制pleura线
        for (int i = 0, len = downList.size(); i < len - 1; i++) {
            Point preDownPt = downList.get(i);
            Point nextDownPt = downList.get(i + 1);
            // A segment is skipped when either endpoint falls outside the scan range, so the
            // polyline can have gaps.
            if (preDownPt.x + homeDeep.scan_start_line < homeDeep.scan_start_line || preDownPt.x + homeDeep.scan_start_line > homeDeep.scan_stop_line || nextDownPt.x + homeDeep.scan_start_line < homeDeep.scan_start_line || nextDownPt.x + homeDeep.scan_start_line > homeDeep.scan_stop_line)
                continue;
            // Same polar mapping as the B-lines, but depth is scaled by the view height mHeight.
            float preDownDis = (float) (preDownPt.y / 512.0f * mHeight + radio * px);//定点到图片上坐标系原点的距离
            double preRadian_up = (middleLineNum - (preDownPt.x + homeDeep.scan_start_line)) * theta;//每条扫描线偏离扇形中间线的角度
            double preCos_up = Math.cos(Math.toRadians(preRadian_up));
            double preTan_up = Math.tan(Math.toRadians(preRadian_up));
            float nextDownDis = (float) (nextDownPt.y / 512.0f * mHeight + radio * px);//定点到图片上坐标系原点的距离
            double nextRadian_up = (middleLineNum - (nextDownPt.x + homeDeep.scan_start_line)) * theta;//每条扫描线偏离扇形中间线的角度
            double nextCos_up = Math.cos(Math.toRadians(nextRadian_up));
            double nextTan_up = Math.tan(Math.toRadians(nextRadian_up));
            float startX = center_x - (float) (preTan_up * preDownDis * preCos_up);
            float startY = (float) (preDownDis * preCos_up) + center_y;
            float endX = center_x - (float) (nextTan_up * nextDownDis * nextCos_up);
            float endY = (float) (nextDownDis * nextCos_up) + center_y;
            canvas.drawLine(startX, startY, endX, endY, paintA);
        }
    }

    /**
     * 渲染扇形扫查下 XMX
     *
     * @param canvas
     */
    private void drawPleuralLineThicknessForConvex(Canvas canvas) {
        // Sector pleural lines are drawn without the polar mapping. x is normalised over 256
        // across mWidth, so x 128 lands at mWidth / 2, and y is normalised over 512 down mHeight.
        if (imageDataCallbackInfo == null || homeDeep == null) {
            return;
        }
        List<Point> downList = new ArrayList<>(imageDataCallbackInfo.getPleuralLinedownlist());
        List<Point> upList = new ArrayList<>(imageDataCallbackInfo.getPleuralLineUpList());
        imageDataCallbackInfo.getPleuralLinedownlist().clear();
        imageDataCallbackInfo.getPleuralLineUpList().clear();
        // The upper list is skipped when the lower list is empty; both have already been cleared.
        if (downList.size() == 0) {
            return;
        }
        int downPointCount = downList.size();
        //绘制pleura线
        for (int i = 0; i < downPointCount - 1; i++) {
            canvas.drawLine((int) (downList.get(i).x / 256.0f * mWidth), (int) (downList.get(i).y / 512.0f * mHeight), (int) (downList.get(i + 1).x / 256.0f * mWidth), (int) (downList.get(i + 1).y / 512.0f * mHeight), paintA);
        }
        int upPointCount = upList.size();
        //绘制pleura线
        for (int i = 0; i < upPointCount - 1; i++) {
            canvas.drawLine((int) (upList.get(i).x / 256.0f * mWidth), (int) (upList.get(i).y / 512.0f * mHeight), (int) (upList.get(i + 1).x / 256.0f * mWidth), (int) (upList.get(i + 1).y / 512.0f * mHeight), paintA);
        }
    }

    /**
     * 绘制扇形扫查下B线
     *
     * @param canvas
     */
    private void drawBLinesForConvex(Canvas canvas) {
        // Same mapping as drawBLinesRuntimeConvex, but it uses the inclusive real scan range with
        // absolute point.x.
        if (imageDataCallbackInfo.getBLine() == null) {
            LogUtils.e(TAG, "imageDataCallbackInfo.getBLine() == null :");
            return;
        }
        ArrayList<Point> mListBLine = new ArrayList<>(imageDataCallbackInfo.getBLine());
        imageDataCallbackInfo.getBLine().clear();

        //绘制扇形B线
        float radio = homeDeep.convex_curvature_radius;//曲率半径
        float ThetaMax = homeDeep.convex_inner_angle;
        double px = homeDeep.image_height / (homeDeep.current_deep * 10f);//每毫米所占的像素
        // Example: a real range of 0 to 127 gives 128 lines, a middle line of 63.5, and a point at
        // x 0 lies 63.5 * theta degrees left of centre.
        int totalScanLine = homeDeep.scan_stop_line_real - homeDeep.scan_start_line_real + 1;//扫描总行数
        float center_x = homeDeep.container_width / 2.0f;//扇形中心点的x坐标
        float center_y = homeDeep.deep_start - (float) (radio * px);//扇形中心点的y坐标（可能为负数）
        float theta = (ThetaMax / (totalScanLine)) * 1.0f;//每条扫描线偏离扇形中间的角度
        float middleLineNum = (homeDeep.scan_start_line_real + homeDeep.scan_stop_line_real) / 2f;
        // 绘制b线
        for (Point point : mListBLine) {
            if ((point.x) < homeDeep.scan_start_line_real || (point.x) > homeDeep.scan_stop_line_real)
                continue;
            float distance = (float) (point.y / 512.0f * this.homeDeep.container_height + radio * px);//定点到图片上坐标系原点的距离
            double radian_up = Math.toRadians(theta * (middleLineNum - (point.x)));
            double cos_up = Math.cos(radian_up);
            double tan_up = Math.tan(radian_up);
            double sin_up = Math.sin(radian_up);
            float startX = center_x - (float) (tan_up * distance * cos_up);
            float startY = (float) (distance * cos_up) + center_y;
            float pixectHeight = -center_y + homeDeep.container_height - getCultDownPixel(isLinear, center_y > -1.0f);
            float endX = (float) (center_x - pixectHeight * sin_up);
            float endY = (float) (center_y + Math.sqrt(pixectHeight * pixectHeight - (endX - center_x) * (endX - center_x)));
            canvas.drawLine(startX, startY, endX, endY, paintA);
        }
    }


    /**
     * 获取剪切掉的多余high
     *
     * @param isLinear
     * @param isUp     中心点是否在正上方
     */
    public float getCultDownPixel(boolean isLinear, boolean isUp) {
        if (homeDeep == null) {
            return 0f;
        }
        float result = 0f;
        if (isLinear) {
            result = homeDeep.container_height * (30f / 1280f);
        } else {
            if (isUp) {
                result = homeDeep.container_height * (30.00f / 1280.0f);
            } else {
                return 0f;
            }
        }
        return result;
    }

    /**
     * 绘制冻结状态下的B线与pleura线
     *
     * @param canvas
     */
    private void loadBLinesFreezeData(Canvas canvas) {
        // B-lines are drawn first, then the upper and lower pleural lines, so pleural lines paint
        // over B-lines where they cross.
        drawBLine(canvas);
        drawPleuralLine(canvas, blinesManager.upLine);
        drawPleuralLine(canvas, blinesManager.downLine);
        LogUtils.d("wzkb", "loadBLinesFreezeData end");
    }

    /**
     * 绘制B线
     *
     * @param canvas
     */
    private void drawBLine(Canvas canvas) {
        // Needs at least one B-line and the geometry, which is used for the container width when
        // placing labels.
        if (blinesManager.blineList.isEmpty() || homeDeep == null) {
            LogUtils.e(TAG, "no bline :");
            return;
        }

        // Numbering starts at 1. Lines missing an endpoint are skipped before index++, so they use
        // up no number.
        int index = 1;
        Point lastPt = null;
        for (BLine bLine : blinesManager.blineList) {
            Point upPt = bLine.getUpPoint();
            Point downPt = bLine.getDownPoint();
            if (upPt == null || downPt == null) continue;

            // A line matching either the confirmed or the dragged selection is drawn with the
            // highlight paint.
            if (!bLine.equals(selectedLine) && !bLine.equals(tmpSelectedLine)) {
                canvas.drawLine(upPt.x, upPt.y, downPt.x, downPt.y, paintA);
            } else {
                canvas.drawLine(upPt.x, upPt.y, downPt.x, downPt.y, paintAS);

            }

            //处于freeze状态时，绘制编号
            if (isFreeze) {
                // In sector scans, numbers for lines right of the centre are shifted 40 px right
                // instead of 10.
                if (isLinear) {
                    canvas.drawText(String.valueOf(index), upPt.x + 10, upPt.y + 45, paintText);
                } else if (upPt.x > homeDeep.container_width / 2.0f) {
                    canvas.drawText(String.valueOf(index), upPt.x + 40, upPt.y + 45, paintText);
                } else {
                    canvas.drawText(String.valueOf(index), upPt.x + 10, upPt.y + 45, paintText);
                }


                //绘制B线间隔
                if (isLinear) {
                    // Linear anchors sit a quarter of the way down each line; sector anchors sit
                    // at the midpoint. The label D(n-1) goes halfway between consecutive anchors;
                    // for example, anchors (100,200) and (300,220) put D1 at (200,210).
                    if (index == 1) {
                        lastPt = new Point((upPt.x + downPt.x) / 2, upPt.y + (downPt.y - upPt.y) / 4);
                    } else {
                        Point pt = new Point((upPt.x + downPt.x) / 2, upPt.y + (downPt.y - upPt.y) / 4);
                        Point distancePt = new Point((lastPt.x + pt.x) / 2, (lastPt.y + pt.y) / 2);
                        Paint.FontMetrics metrics = paintText.getFontMetrics();
                        // Subtracting the text bounds' centre x, and the bounds' centre y plus
                        // this font-box offset, centres the label on distancePt.
                        float baseLine = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
                        Rect targetRect = new Rect();
                        String distance = "D" + (index - 1);
                        paintText.getTextBounds(distance, 0, distance.length(), targetRect);
                        float distanceBaseLine = targetRect.centerY() + baseLine;
                        canvas.drawText(distance, distancePt.x - targetRect.centerX(), distancePt.y - distanceBaseLine, paintText);
                        lastPt = pt;
                    }
                } else {
                    if (index == 1) {
                        lastPt = new Point((upPt.x + downPt.x) / 2, (upPt.y + downPt.y) / 2);
                    } else {
                        Point pt = new Point((upPt.x + downPt.x) / 2, (upPt.y + downPt.y) / 2);
                        Point distancePt = new Point((lastPt.x + pt.x) / 2, (lastPt.y + pt.y) / 2);
                        Paint.FontMetrics metrics = paintText.getFontMetrics();
                        float baseLine = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
                        Rect targetRect = new Rect();
                        String distance = "D" + (index - 1);
                        paintText.getTextBounds(distance, 0, distance.length(), targetRect);
                        float distanceBaseLine = targetRect.centerY() + baseLine;
                        canvas.drawText(distance, distancePt.x - targetRect.centerX(), distancePt.y - distanceBaseLine, paintText);
                        lastPt = pt;
                    }
                }
            }
            index++;
        }
    }

    /**
     * 绘制pleura线
     *
     * @param canvas
     * @param line
     */
    private void drawPleuralLine(Canvas canvas, PleuralLine line) {
        // points.points is a flat array x0,y0,x1,y1 and needs at least two entries. A point with x
        // 0 is skipped while the previous point is kept, so the gap is bridged: {10,50, 0,0,
        // 30,60} draws one segment from (10,50) to (30,60).
        if (line == null) return;
        InsertPoints points = line.points;
        if (points != null && points.points != null) {
            int[] ptList = points.points;
            int len = points.points.length;
            int xLast = ptList[0];
            int yLast = ptList[1];
            Paint paint = paintA;
            // The selected pleural line is drawn with the highlight paint.
            if (line.equals(selectedLine)) {
                paint = paintAS;
            }

            for (int i = 2; i < len - 1; i += 2) {
                int x2 = ptList[i];
                int y2 = ptList[i + 1];
                if (x2 == 0) continue;
                canvas.drawLine(xLast, yLast, x2, y2, paint);
                xLast = x2;
                yLast = y2;
            }
        }
    }

    //画一个点到缓存图上
    private void drawItem(PointF p) {
        cacheCanvas.drawLine(p.x * mWidth * homeDeep.scale + homeDeep.left_percent * homeDeep.container_width * homeDeep.scale, p.y * mHeight * homeDeep.scale + homeDeep.top_percent * homeDeep.container_height * homeDeep.scale, p.x * mWidth * homeDeep.scale + homeDeep.left_percent * homeDeep.container_width * homeDeep.scale, mHeight * homeDeep.scale - 1, paintA);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Blocks setBLinesXMXRuntimeData until the frame is finished.
        isUpdating = true;

        // A scale of -1 plus a translation by the width maps x to width - x; onTouchEvent applies
        // the same mirror to touches so hit tests match what is drawn.
        if (isLeftRightFlipMode) {
            scaleX = -1;
            transX = getWidth();
        } else {
            scaleX = 1;
            transX = 0;
        }
        if (isUpDownInvertMode) {
            scaleY = -1;
            transY = getHeight();
        } else {
            scaleY = 1;
            transY = 0;
        }
        matrix.reset();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(transX, transY);
        // setMatrix replaces the canvas's current matrix instead of adding to it.
        canvas.setMatrix(matrix);
        if (bg != null) {
            // Stretches the whole background over the view.
            canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth() - 1, bg.getHeight() - 1), new Rect(0, 0, mWidth - 1, mHeight - 1), null);
        }

        //process call back data
        if (imageDataCallbackInfo != null && homeDeep != null) {
            loadBLinesFreezeData(canvas);
        }

        if (isLoadSerialization) {
            loadBLinesFreezeData(canvas);
        }

        //如果有参考线并选中pleuralLine，绘制参考点
        if (showGuideLine && selectedLine instanceof PleuralLine) {
            int yGuide = blinesManager.getPleuralLineYByX(guideLineX, (PleuralLine) selectedLine);
            if (yGuide > 0) {
                canvas.drawCircle(guideLineX, yGuide, 6, paintCircle);
            }
            canvas.drawLine(guideLineX, 30, guideLineX, mHeight - 80, paintD);
        }


        isUpdating = false;
    }

    /**
     * Clears the cache bitmap to transparent without invalidating. It does nothing before
     * initView.
     */
    public void clearScreen() {
        LogUtils.d(TAG, "clear called");
        if (cacheCanvas != null) {
            Paint p = new Paint();
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            cacheCanvas.drawPaint(p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }

    }

    /**
     * With homeDeep and the packet null, onDraw skips line data. isFreeze and isLoadSerialization
     * are left as they were.
     */
    public void clear() {
        LogUtils.d(TAG, "clear called");
        this.homeDeep = null;
        this.imageDataCallbackInfo = null;
        blinesManager.clear();
        invalidate();
    }


    /**
     * A null argument returns early, leaving earlier state except the reset edit flag. Setting
     * isLoadSerialization makes onTouchEvent pass every event to super, so restored lines are
     * display-only.
     */
    public void loadSerializationData(BlinesSerialization blines, HomeDeep homeDeep, boolean isLeftRightFlipMode, boolean isUpDownInvertMode) {
        isInEditMode = false;
        if (blines == null || homeDeep == null) return;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        this.homeDeep = homeDeep;
        this.imageDataCallbackInfo = null;
        this.isLoadSerialization = true;
        this.isLinear = homeDeep.convex_out_angle < Float_Zero;
        this.showGuideLine = false;
        this.isFreeze = true;
        blinesManager.clear();
        // The manager takes the deserialized lists and lines themselves.
        blinesManager.blineList = blines.getBlineList();
        blinesManager.downLine = blines.getDownLine();
        blinesManager.upLine = blines.getUpLine();
        invalidate();
    }


    /**
     * Clears the selection without notifying the listener.
     */
    public void unselect() {
        if (selectedLine != null) {
            selectedLine = null;
            invalidate();
        }
    }


    /**
     * Acts only when the confirmed selection is a B-line, then reports deselection and the new
     * B-line count.
     */
    public void deleteBLine() {

        Line tmpLine = selectedLine;
        if (tmpLine instanceof BLine) {
            blinesManager.deleteBLine((BLine) tmpLine);
            selectedLine = null;
            if (onLineSelectedChangedListener != null) {
                onLineSelectedChangedListener.onChanged(false);
            }
            if (onBLineNumberChangedListener != null) {
                onBLineNumberChangedListener.onChanged(blinesManager.blineList.size());
            }
            invalidate();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Editing is allowed only on frozen live data; restored data is never edited.
        if (!isFreeze || isLoadSerialization) {
            return super.onTouchEvent(event);
        }
        downX = event.getX();
        downY = event.getY();
        //翻转模式下换算触摸坐标
        if (isLeftRightFlipMode) {
            downX = getWidth() - downX;
        }
        if (isUpDownInvertMode) {
            downY = getHeight() - downY;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (DEBUG) LogUtils.d(TAG, "ACTION_DOWN");
                touchEventData.setEnable(0);
                touchEventData.down(downX, downY);
                isFromDown = true;
                moveCount = 0;
                downTime = System.currentTimeMillis();
                lastX = downX;
                lastY = downY;
                boolean wantMove = false;
                // Exceptions from onDown are swallowed and treated as nothing to drag.
                try {
                    wantMove = onDown((int) downX, (int) downY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true claims the gesture. If super returns false, Android sends no more
                // events of this gesture to the view, so the move and up branches never run.
                if (wantMove) {
                    isInEditMode = true;
                    return true;
                } else {
                    isInEditMode = false;
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
                if (DEBUG) LogUtils.d(TAG, "ACTION_UP");
                // An up event without a handled down goes to super.
                if (!isFromDown) {
                    isInEditMode = false;
                    return super.onTouchEvent(event);
                }
                isFromDown = false;
                nowTime = System.currentTimeMillis();
                touchEventData.up(downX, downY);
                boolean consumed = false;
                //判断是否为点击事件
                boolean isClick = (touchEventData.getDetaXSum() < Click_Threshold && touchEventData.getDetaYSum() < Click_Threshold) && (nowTime - downTime < Click_Time_Threshold) ? true : false;
                if (DEBUG)
                    LogUtils.d(TAG, "isClick:" + isClick + "  Click_Threshold: " + Click_Threshold + " getDetaXSum():" + touchEventData.getDetaXSum() + " touchEventData.getDetaYSum() :" + touchEventData.getDetaYSum());

                //预备选中线的操作
                showGuideLine = false;
                guideLineX = -1;
                touchEventData.setDisable();
                if (isClick) {

                    // A tap on empty space clears the selection, a tap on the selected line
                    // deselects it, and a tap on another B-line selects it. Only B-lines are
                    // hit-tested here.
                    Line line = selectItem((int) downX, (int) downY, false);
                    if (line == null) {
                        if (selectedLine != null) {
                            selectedLine = null;
                            if (onLineSelectedChangedListener != null) {
                                consumed = true;
                                onLineSelectedChangedListener.onChanged(false);
                            }
                        }
                    } else if (line.equals(selectedLine)) {
                        selectedLine = null;
                        if (onLineSelectedChangedListener != null) {
                            consumed = true;
                            onLineSelectedChangedListener.onChanged(false);
                        }
                    } else {
                        selectedLine = line;
                        if (onLineSelectedChangedListener != null) {
                            consumed = true;
                            onLineSelectedChangedListener.onChanged(true);
                        }
                    }
                } else {
                    // A drag or long press that ends with a B-line selected or being dragged
                    // reports the end of a B-line edit.
                    if ((selectedLine != null && selectedLine instanceof BLine) || (tmpSelectedLine != null && tmpSelectedLine instanceof BLine)) {
                        if (onEditEndListener != null) {
                            consumed = true;
                            onEditEndListener.onEnd(EDIT_BLine);
                        }
                    }
                }
                boolean isEdit = false;
                try {
                    // onUp runs after the selection logic and finishes any drag. Its exceptions
                    // are swallowed.
                    isEdit = onUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                invalidate();
                isInEditMode = false;
                if (consumed || isEdit) {
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            case MotionEvent.ACTION_MOVE:
                if (!isFromDown){
                    isInEditMode = false;
                    return super.onTouchEvent(event);
                }
                moveCount++;
                touchEventData.move(downX, downY);
                // Movement starts only after more than Abadon_Move moves, and only when some line
                // is selected or being dragged.
                if (moveCount > Abadon_Move) {
                    //待选线选中状态的操作
                    if ((selectedLine != null || tmpSelectedLine != null)) {
                        try {
                            // The deltas come from touchEventData, accumulated from the mirrored
                            // coordinates.
                            onMove((int) downX, (int) downY, (int) touchEventData.getDeltaX(), (int) touchEventData.getDeltaY());
                            isInEditMode = true;
                        } catch (Exception e) {
                            // A failed move drops both selections so later moves stop editing.
                            e.printStackTrace();
                            selectedLine = null;
                            tmpSelectedLine = null;
                            isInEditMode = false;
                        }
                        return true;
                    }else{
                        isInEditMode = false;
                    }
                }
                return super.onTouchEvent(event);
        }
        // Other actions, such as cancel, are consumed while a gesture is active. isFromDown stays
        // set until an up arrives.
        if (isFromDown) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Overrides View.isInEditMode, so the result reports an active touch edit, true from a
     * consuming down until the up, instead of the framework meaning.
     */
    @Override
    public boolean isInEditMode() {
        return isInEditMode;
    }

    /**
     * 检测down时间，若选中线，判别是否下一个状态
     *
     * @param x
     * @param y
     * @return
     */
    private boolean onDown(int x, int y) {
        // Returns whether the gesture should be claimed for dragging.
        boolean consumed = false;

        // With a pleural line selected, the manager records the press and the guide line follows
        // the touch x.
        if (selectedLine instanceof PleuralLine) {
            blinesManager.onDownPleuralLine(x, y, (PleuralLine) selectedLine);
            showGuideLine = true;
            if (x <= ((PleuralLine) selectedLine).getMaxX() && x >= ((PleuralLine) selectedLine).getMinX()) {
                guideLineX = x;
            } else {
                guideLineX = x;
            }
            consumed = true;
            invalidate();

        } else if (selectedLine == null) {
            tmpSelectedLine = selectItem(x, y, true);
            if (!isLinear) {
                if (tmpSelectedLine != null) {
                    consumed = true;
                    blinesManager.onDownBLineConvex(x, y, (BLine) tmpSelectedLine);
                }
            } else {
                if (tmpSelectedLine != null) {
                    consumed = true;
                }
            }
        } else {
            selectedLine = null;
            if (onLineSelectedChangedListener != null) {
                onLineSelectedChangedListener.onChanged(false);
            }
            tmpSelectedLine = selectItem(x, y, true);
            if (!isLinear) {
                if (tmpSelectedLine != null) {
                    blinesManager.onDownBLineConvex(x, y, (BLine) tmpSelectedLine);
                }
            }
            invalidate();
            if (tmpSelectedLine != null) {
                consumed = true;
            }

        }
        return consumed;
    }

    /**
     * 触摸移动
     *
     * @param x
     * @param y
     * @param dx
     * @param dy
     */
    private void onMove(int x, int y, int dx, int dy) {
        // A dragged B-line takes precedence. Linear scans shift it by dx only, while sector scans
        // pass the absolute point and both deltas.
        if (tmpSelectedLine instanceof BLine) {
            if (isLinear) {
                blinesManager.moveBLine(dx, (BLine) tmpSelectedLine);
            } else {
                blinesManager.moveBLineConvex(x, y, dx, dy);
            }
            invalidate();
        } else if (selectedLine instanceof PleuralLine) {
            // The pleural line moves by dy at x only while guideLineX is positive, that is, after
            // onDown and before the next up.
            if (guideLineX > 0) {
                blinesManager.onMovePleuralLine3(x, dy);
                if (x <= ((PleuralLine) selectedLine).getMaxX() && x >= ((PleuralLine) selectedLine).getMinX()) {
                    guideLineX = x;
                } else {
                    guideLineX = x;
                }
            }
            invalidate();
        }
    }

    /**
     * 结束选中状态的运动
     *
     * @return
     */
    private boolean onUp() {
        // Returns true when a drag was finished. Clearing tmpSelectedLine ends a B-line drag,
        // while a selected pleural line stays selected after its edit is committed.
        boolean consumed = false;
        if (tmpSelectedLine instanceof BLine) {
            consumed = true;
            if (!isLinear) {
                blinesManager.onUpBLineConvex();
            }
            tmpSelectedLine = null;
        } else if (selectedLine instanceof PleuralLine) {
            consumed = true;
            blinesManager.onUpPleuralLine();
            if (onEditEndListener != null) {
                onEditEndListener.onEnd(EDIT_PleuralLine);
            }

        }
        return consumed;
    }

    /**
     * 手动选中线
     *
     * @param x
     * @param y
     * @param silent 为true时不通知选中变化
     * @return
     */
    private Line selectItem(int x, int y, boolean silent) {
        // The first match in list order wins. In sector mode the whole search returns null as soon
        // as it reaches a line with fewer than four corner points.
        Line line = null;
        if (isEmpty(blinesManager.blineList)) {
            return null;
        }
        for (BLine tmp : blinesManager.blineList) {
            if (isLinear) {
                //方框
                if (isPointInRect(x, y, tmp.rect)) {
                    line = tmp;
                    if (!silent && onLineSelectedChangedListener != null) {
                        onLineSelectedChangedListener.onChanged(true);
                    }
                    break;
                }
            } else {

                Point[] points = tmp.rectPoints;
                if (points != null && points.length >= 4) {
                    if (Quadrangle.pInQuadrangle(points[0], points[1], points[2], points[3], new Point(x, y))) {
                        line = tmp;
                        if (!silent && onLineSelectedChangedListener != null) {
                            onLineSelectedChangedListener.onChanged(true);
                        }
                        break;
                    }
                } else {
                    return null;
                }
            }
        }
        return line;
    }

    /**
     * Bounds are inclusive on all four sides.
     */
    private boolean isPointInRect(int x, int y, Rect rect) {
        if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
            return true;
        }
        return false;
    }


    /**
     * Told true when a line becomes selected and false when the selection is cleared or moves to a
     * pleural line.
     */
    public interface OnLineSelectedChangedListener {
        void onChanged(boolean isSelected);
    }

    /**
     * Receives the B-line count after each add or delete.
     */
    public interface OnBLineNumberChangedListener {
        void onChanged(int number);
    }

    public interface OnEditEndListener {
        void onEnd(int type);
    }

    /**
     * Cycles between the pleural lines: no selection, a B-line or the lower line leads to the
     * upper line, and the upper line leads to the lower line. If the target has no points, the
     * selection is cleared with no notification and no redraw.
     */
    public void selectBLine() {
        if (selectedLine == null || selectedLine instanceof BLine || selectedLine.equals(blinesManager.downLine)) {
            if (blinesManager.upLine == null || blinesManager.upLine.points == null || blinesManager.upLine.points.points == null) {
                selectedLine = null;
                return;
            }
            selectedLine = blinesManager.upLine;
        } else {
            if (blinesManager.downLine == null || blinesManager.downLine.points == null || blinesManager.downLine.points.points == null) {
                selectedLine = null;
                return;
            }
            selectedLine = blinesManager.downLine;
        }
        if (onLineSelectedChangedListener != null) {
            onLineSelectedChangedListener.onChanged(false);
        }
        invalidate();
    }


    /**
     * Selects the line the manager adds and reports the new count; nothing happens when the
     * manager returns null.
     */
    public void addBLine() {
        Line tmpLine = blinesManager.addBLine();
        if (tmpLine != null) {
            selectedLine = tmpLine;
            if (onLineSelectedChangedListener != null) {
                onLineSelectedChangedListener.onChanged(true);
            }
            if (onBLineNumberChangedListener != null) {
                onBLineNumberChangedListener.onChanged(blinesManager.blineList.size());
            }
            invalidate();
        }
    }
}
