/*
 * Shows a round magnifier holding a cropped copy of the measurement image at three times zoom,
 * scrolled so the point being dragged sits at its centre, with an overlay view drawing the current
 * measurement on top. Callers set the split modes with setModeDM and setIs2BMode before setBitmap,
 * which crops to the active half, and call setShow to size the view before the repeated
 * moveToPoint calls. The first moveToPoint after a new bitmap only measures the displayed image
 * size and returns; later calls scroll the image. Every fifth call docks the magnifier left or
 * right and restarts a 3 s timer that hides it.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Utils.Helper.DeviceUtil;
import com.selletix.android.pu.ViewModel.Home.VMMeasurement;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.UUID;

public class MeasureMagnifierView extends LinearLayout {

    private MeasureMagView mMeasureView;
    private PhotoView mPhotoView;

    /**
     * Displayed image size in pixels, drawable size times matrix scale; 0 means not yet measured
     * for the current bitmap.
     */
    private int mRealImgShowWidth, mRealImgShowHeight;
    private Object mCurrentMeasureObj;
    /**
     * mWidth is the side of the square magnifier; mIndex counts moveToPoint calls so docking and
     * the hide timer run only on every fifth one.
     */
    private int mWidth, mIndex;
    private boolean isShow;

    private final static int scale = 3;
    private ConstraintLayout.LayoutParams layoutParams;

    private boolean is2BMode;
    private boolean is2BRight;
    private boolean isModeDM, isDown;

    private final static int SET_GONE = 1;

    public MeasureMagnifierView(Context context) {
        this(context, null);
    }

    public MeasureMagnifierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The size is taken from the shorter screen side: 40 % on a phone and a third on a tablet, so
     * a 1080 x 2340 phone gets 4 * 1080 / 10 = 432 px in either orientation.
     */
    public MeasureMagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_measure_magnifier, this);
        mPhotoView = findViewById(R.id.img_measure_magnifier);
        mMeasureView = findViewById(R.id.measure_view);

        mPhotoView.setClickable(false);
        setWillNotDraw(false);

        int[] screen = DeviceUtil.getScreenResolution(context);
        if (!BaseApplication.getInstance().isTablet()) {
            //手机端
            if (screen[0]<screen[1]){
                //竖屏
                mWidth =4 * screen[0] / 10;
            }else {
                //横屏
                mWidth = 4 * screen[1] / 10;
            }
        }else {
            //平板
            if (screen[0]<screen[1]){
                //竖屏
                mWidth = screen[0] / 3;
            }else {
                //横屏
                mWidth = screen[1] / 3;
            }
        }


    }

    /**
     * In DM mode the top or bottom half is kept, then in 2B mode the left or right half of that,
     * so with both modes on a quarter of the image remains.
     */
    public void setBitmap(Bitmap bitmap) {
        if (isModeDM) {
            if (isDown) {
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2, bitmap.getWidth(), bitmap.getHeight()/2);
            }else {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()/2);
            }
        }
        if (is2BMode) {
            if (is2BRight) {
                bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2, 0, bitmap.getWidth()/2, bitmap.getHeight());
            }else {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth()/2, bitmap.getHeight());
            }
        }
        mPhotoView.setImageBitmap(bitmap);
        // Clearing the size makes the next moveToPoint measure the new image instead of scrolling
        // with the old size.
        mRealImgShowWidth = 0;
        mRealImgShowHeight = 0;

        if (isShow) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * The parent must be a ConstraintLayout or the cast throws. This must run before moveToPoint
     * reaches moveToLeftOrRight, which reuses the stored params.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;

        // Hiding also clears the overlay's measurement and selected point so nothing stale is
        // drawn when it shows again.
        if (!isShow) {
            mMeasureView.setCurrentMeasureObj(null);
            mMeasureView.setCurrentUUID(null);
            mMeasureView.postInvalidate();
            setVisibility(GONE);
        }

        layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mWidth;

    }

    public void setModeDM(boolean isModeDM, boolean isDown) {
        this.isModeDM = isModeDM;
        this.isDown = isDown;
    }

    /**
     * A targetSide of 0 means the left half; any other value means the right half.
     */
    public void setIs2BMode(boolean is2BMode, int targetSide) {
        this.is2BMode = is2BMode;

        if (targetSide==0){
             is2BRight = false;
        }else {
            is2BRight = true;
        }
    }

    public void setVmMeasurement(VMMeasurement vmVMMeasurement) {
        mCurrentMeasureObj = vmVMMeasurement.getCurrentMeasureObject();
        mMeasureView.setCurrentMeasureObj(mCurrentMeasureObj);
    }

    public void setSonoCpiData(SonoCpiDrawData currentMeasureObject) {
        mCurrentMeasureObj = currentMeasureObject;
        mMeasureView.setCurrentMeasureObj(currentMeasureObject);

    }

    /**
     * The zoom is set even while hidden, so the image is already at scale when the view shows
     * again.
     */
    public void moveToPoint(UUID uuid, PercentPoint mPercentPoint) {
        mPhotoView.setScale(scale);

        if (getVisibility()!=VISIBLE){
            return;
        }

        if (mRealImgShowWidth==0){
            getImgDisplaySize();
            return;
        }

        float px = mPercentPoint.x;
        float py = mPercentPoint.y;

        // Some measurement types replace the touch point with a point of their own: a curve uses
        // its top cell when the UUID matches, an MV line uses the cell chosen by getCurrentCell,
        // where any value above 2 means cell 4, and a Simpson trace in state 2 uses its middle
        // path point.
        if (mCurrentMeasureObj!=null){
            if (mCurrentMeasureObj instanceof MeasureCurve){
                MeasureCurve mMeasureCurve = (MeasureCurve) mCurrentMeasureObj;
                if (mMeasureCurve.getMeasureCellTop().getUUID()==uuid){
                    PercentPoint percentPoint = mMeasureCurve.getMeasureCellTop().getPercentPoint();
                    px = percentPoint.x;
                    py = percentPoint.y;
                }
            }

            if (mCurrentMeasureObj instanceof MeasureMVLine) {
                MeasureMVLine mMeasureMVLine = (MeasureMVLine) mCurrentMeasureObj;
                int currentCell = mMeasureMVLine.getCurrentCell();
                PercentPoint percentPoint;
                if (currentCell == 0) {
                    percentPoint = mMeasureMVLine.getMeasureCell1().getPercentPoint();
                } else if (currentCell == 1) {
                    percentPoint = mMeasureMVLine.getMeasureCell2().getPercentPoint();
                } else if (currentCell == 2) {
                    percentPoint = mMeasureMVLine.getMeasureCell3().getPercentPoint();
                } else {
                    percentPoint = mMeasureMVLine.getMeasureCell4().getPercentPoint();
                }
                px = percentPoint.x;
                py = percentPoint.y;

            }

            if (mCurrentMeasureObj instanceof MeasureSimpsonTrace){
                MeasureSimpsonTrace mMeasureSimpsonTrace = (MeasureSimpsonTrace) mCurrentMeasureObj;
                if (mMeasureSimpsonTrace.getMeasureState()==2){
                    PercentPoint middlePathPoint = mMeasureSimpsonTrace.getMiddlePathPoint();
                    px = middlePathPoint.x;
                    py = middlePathPoint.y;
                }
            }

        }

        // The offset is the point's distance from the image centre in displayed pixels; with a
        // width of 900 and px 0.8 the image scrolls by 900 * 0.3 = 270 px.
        float offsetX = mRealImgShowWidth * (px - 0.5f);
        float offsetY = mRealImgShowHeight * (py - 0.5f);
        mPhotoView.scrollTo((int) (offsetX), (int) (offsetY));
        mMeasureView.setCurrentUUID(uuid);
        mMeasureView.postInvalidate();

        // Wrapping the counter keeps it from growing without limit.
        if (++mIndex > 10000) {
            mIndex = 0;
        }

        if (mIndex % 5 == 0) {
            moveToLeftOrRight(px, py);
            resetTime();
        }
    }

    /**
     * The point is first mapped to where it appears on screen: a 2B right half counts as the top
     * right corner, a 2B left half, a lower DM half or any landscape layout counts as the top
     * left, and an upper DM half in portrait has its y halved. If the result lies in the top right
     * region, for example px 0.7 and py 0.2 on a phone against the 0.57 and 0.33 limits, the
     * magnifier docks at the start so it does not cover the finger; otherwise it docks at the end.
     */
    private void moveToLeftOrRight(float px, float py) {
        int state = getResources().getConfiguration().orientation;
        boolean isLandscape = (state == Configuration.ORIENTATION_LANDSCAPE);
        if (is2BMode) {
            if (is2BRight) {
                px = 1;
                py = 0;
            }else {
                px = 0;
                py = 0;
            }
        }else {
            if (!isLandscape) {
                if (isModeDM) {
                    if (isDown) {
                        px = 0;
                        py = 0;
                    }else {
                        py = py / 2;
                    }
                }
            }else {
                px = 0;
                py = 0;
            }
        }
        boolean isSetLeft;
        float px_set, py_set;
        if (!BaseApplication.getInstance().isTablet()) {
            px_set = 0.57f;
            py_set = 0.33f;
        }else {
            px_set = 0.64f;
            py_set = 0.3f;
        }

        if (py < py_set && px > px_set) {
            isSetLeft = true;
        } else {
            isSetLeft = false;
        }
        if (!isSetLeft) {
            // A value of -1 clears a constraint and 0 binds to the parent, so exactly one side is
            // attached.
            layoutParams.startToStart = -1;
            layoutParams.endToEnd = 0;
            setLayoutParams(layoutParams);
        } else {
            layoutParams.endToEnd = -1;
            layoutParams.startToStart = 0;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Removing the pending message restarts the countdown, so the view hides 3 s after the last
     * reposition.
     */
    private void resetTime() {
        mHandler.removeMessages(SET_GONE);
        Message msg = mHandler.obtainMessage(SET_GONE);

        mHandler.sendMessageDelayed(msg, 3000);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==SET_GONE){
                setVisibility(GONE);
            }
        }
    };

    /**
     * Matrix values 0 and 4 are the x and y scale factors. The overlay gets the result so it can
     * place percent points on the image. setBitmap must have run first so that a drawable is
     * present.
     */
    private void getImgDisplaySize() {
        int width = mPhotoView.getDrawable().getBounds().width();
        int height = mPhotoView.getDrawable().getBounds().height();

        Matrix m = mPhotoView.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);
        float sx = values[0];
        float sy = values[4];
        mRealImgShowWidth = (int) (width * sx);
        mRealImgShowHeight = (int) (height * sy);
        mMeasureView.setRealImgSize(mRealImgShowWidth, mRealImgShowHeight);
    }

    /**
     * The clip uses radii of half the width and half the height, so the square view and all its
     * children are drawn as a circle.
     */
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), getWidth() / 2, getHeight() / 2, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
