/*
 * Panel that hosts a line-editing child view, three buttons and three report text views, and turns
 * line edits into measurement text. Button clicks go to the line view. The line view's selection,
 * edit-end and line-count callbacks start recalculations on the result manager, whose callbacks
 * post back through a handler to fill the report views. A freeze-data call opens a new result
 * record and computes both reports, while a serialization load shows stored report strings and
 * keeps the add and select buttons hidden. The child views are looked up in onFinishInflate, so
 * the public methods expect inflation from a layout that contains them.
 */
package com.selletix.android.pu.View.Home.blines;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.blines.BLinesManagerNewLib;
import com.selletix.android.pu.Model.Home.blines.BLinesResultData;
import com.selletix.android.pu.Model.Home.blines.BLinesResultDataManager;
import com.selletix.android.pu.Model.Home.blines.BlinesSerialization;
import com.selletix.android.pu.Model.Home.blines.ICalcFinishListener;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.Define.ImageDataCallbackInfo;

public class BLinesView extends RelativeLayout {
    private static final String TAG = "BLinesView";

    private ImageButton iv_remove;
    private ImageButton iv_xmx;
    private ImageButton iv_add;

    private TextView tv_bline_text_report;
    private TextView tv_nmx_report;
    private TextView tv_xmx_report;

    private BLinesLineView lineView;
    private Paint paintSmall;
    private Paint paintA;
    private int mWidth;
    private int mHeight;
    private int mLeft;
    private int mBottom;

    private BLinesManagerNewLib bLinesManager;

    /**
     * Holds a new instance built from the last image data passed in, and that instance is what the
     * manager and the line view receive.
     */
    private ImageDataCallbackInfo imageDataCallbackInfo = null;
    /**
     * Reset on each attach, so the next layout reads this view's bounds into the size fields
     * again.
     */
    private boolean initFlag = false;
    private boolean delayLoadData = false;

    private HomeDeep homeDeep;
    private Context mContext;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view. The report updates use it to set text views from calculation callbacks.
     */
    private Handler mHandler = new Handler();

    private boolean isLeftRightFlipMode = false;
    private boolean isUpDownInvertMode = false;

    /**
     * True after a serialization load, and while it is set restore leaves the select and add
     * buttons hidden. Only setBLinesPleuralFreezeData clears it.
     */
    private boolean isLoad = false;

    public BLinesView(Context context) {
        this(context, null);
        mContext = context;
    }

    public BLinesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Every constructor ends here, and child lookups wait for onFinishInflate.
     */
    public BLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initFlag = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout after an attach records geometry, and later layouts keep the
        // stored values.
        if (!initFlag) {
            initFlag = true;
            initView();
        }
    }

    public View getResultView() {
        // Returns null if the layout has no view with this id.
        return findViewById(R.id.bline_result_layout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bLinesManager = BLinesManagerNewLib.getInstance();

        lineView = findViewById(R.id.blines_line_view);

        tv_bline_text_report = findViewById(R.id.tv_bline_text_report);
        tv_xmx_report = findViewById(R.id.tv_xmx_report);
        tv_nmx_report = findViewById(R.id.tv_nmx_report);
        // The diffusion line starts gone, and updateDiffuseData writes text to it without changing
        // its visibility.
        tv_nmx_report.setVisibility(GONE);

        iv_add = findViewById(R.id.iv_add);
        iv_xmx = findViewById(R.id.iv_xmx);
        iv_remove = findViewById(R.id.iv_remove);

        setListener();
    }

    private void setListener() {
        // The remove button stays hidden until the line view reports a selection.
        iv_remove.setVisibility(INVISIBLE);
        iv_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lineView.deleteBLine();
            }
        });

        lineView.setOnLineSelectedChanged(new BLinesLineView.OnLineSelectedChangedListener() {
            @Override
            public void onChanged(boolean value) {
                // Visibility changes only when it differs, so repeated notifications with the same
                // value do nothing.
                if (value) {
                    if (iv_remove.getVisibility() == INVISIBLE) {
                        iv_remove.setVisibility(VISIBLE);
                    }
                } else {
                    if (iv_remove.getVisibility() == VISIBLE) {
                        iv_remove.setVisibility(INVISIBLE);
                    }
                }
            }
        });

        lineView.setOnEditEndListener(new BLinesLineView.OnEditEndListener() {
            @Override
            public void onEnd(int type) {
                // Type 1 recomputes only the B-line distances, while type 2 also recomputes the
                // width statistics from the two pleural lines. Any other value is ignored.
                if (type == 1) {
                    updateBLinesReport();
                } else if (type == 2) {
                    updateXMXReport();
                    updateBLinesReport();
                }
            }
        });
        lineView.setOnBLineNumberChangedListener(new BLinesLineView.OnBLineNumberChangedListener() {
            @Override
            public void onChanged(int num) {
                updateBLinesReport();
            }
        });

        iv_xmx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lineView.selectBLine();
            }
        });

        iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInEditMode is overridden below to ask the line view, so adding is blocked
                // while that view is editing.
                if (!isInEditMode()) {
                    lineView.addBLine();
                }
            }
        });
    }

    /**
     * Records this view's bounds as laid out at the first layout after an attach.
     */
    private void initView() {
        mBottom = this.getBottom();
        mWidth = this.getWidth();
        mLeft = this.getLeft();
        mHeight = this.getHeight();
    }

    public boolean hasData() {
        // Data counts as present only when the lower line exists and reaches past x 0.
        return bLinesManager.downLine != null
                && bLinesManager.downLine.getMaxX() > 0;
    }

    public void prepareForCapture() {
        // Deselecting and hiding every button leaves only the lines and reports visible. Two
        // seconds later restore shows the select and add buttons again unless a loaded record is
        // on screen, and the remove button reappears only on a new selection.
        lineView.unselect();
        iv_remove.setVisibility(INVISIBLE);
        iv_xmx.setVisibility(INVISIBLE);
        iv_add.setVisibility(INVISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restore();
            }
        }, 2000);
    }

    public String getBlinesNumReport() {
        // The text view is null before inflation, and an empty string is returned then.
        if (tv_bline_text_report != null) {
            return tv_bline_text_report.getText().toString().trim();
        }
        return "";
    }

    public String getXmxReport() {
        if (tv_xmx_report != null) {
            return tv_xmx_report.getText().toString().trim();
        }
        return "";
    }

    public String getNmxReport() {
        if (tv_nmx_report != null) {
            return tv_nmx_report.getText().toString().trim();
        }
        return "";
    }

    public void restore() {
        // Shows only the select and add buttons, because the remove button follows selection.
        if (!isLoad) {
            iv_xmx.setVisibility(VISIBLE);
            iv_add.setVisibility(VISIBLE);
        }
    }

    public void setBLinesPleuralFreezeData(ImageDataCallbackInfo imageDataCallbackInfo,
                                           HomeDeep homeDeep,
                                           boolean isLeftRightFlipMode,
                                           boolean isUpDownInvertMode) {
        // isLoad is cleared before restore so that the buttons come back after a loaded record.
        isLoad = false;
        restore();
        this.imageDataCallbackInfo = new ImageDataCallbackInfo(imageDataCallbackInfo);
        this.homeDeep = homeDeep;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        bLinesManager.updateFreezeImageData(this.imageDataCallbackInfo, homeDeep);
        lineView.setBLinesPleuralFreezeData(this.imageDataCallbackInfo, homeDeep, isLeftRightFlipMode, isUpDownInvertMode);
        // A new result record is opened before updateReport starts the calculations.
        BLinesResultDataManager.getInstance().newRecord();
        updateReport();
    }

    private void updateReport() {
        // All three texts are blanked first, so a report whose calculation is skipped for lack of
        // lines stays empty.
        tv_bline_text_report.setText("");
        tv_xmx_report.setText("");
        tv_nmx_report.setText("");
        updateBLinesReport();
        updateXMXReport();
    }

    private void updateXMXReport() {
        // The width statistics need both the upper and the lower pleural line, and without them
        // the current text is left as it is.
        if (bLinesManager.upLine != null && bLinesManager.downLine != null) {
            BLinesResultDataManager.getInstance()
                    .calcBLinesXMXDataFreeze(bLinesManager.upLine,
                            bLinesManager.downLine,
                            homeDeep,
                            new ICalcFinishListener() {
                                @Override
                                public void onFinish(boolean ok) {
                                    // The ok flag is not checked, and the text is built from the
                                    // manager's current value. The work is posted through the
                                    // handler so the text view is set on the handler's thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BLinesResultData resultData = BLinesResultDataManager.getInstance().getCurrValue();
                                            if (resultData == null) {
                                                tv_xmx_report.setText("");
                                            } else {
                                                String reportStr = "";
                                                // Builds four lines: mean, maximum and minimum each
                                                // followed by mm, then the standard deviation with
                                                // no unit. For example, a mean of 2.4 gives the mean
                                                // label, a space, then 2.4 mm.
                                                reportStr += "" + mContext.getString(R.string.p_line_mean) + " "
                                                        + resultData.mXMXWidthAvg + " mm\n";
                                                reportStr += "" + mContext.getString(R.string.p_line_max) + " "
                                                        + resultData.mXMXWidthMax + " mm\n";
                                                reportStr += "" + mContext.getString(R.string.p_line_min) + " "
                                                        + resultData.mXMXWidthMin + " mm\n";
                                                reportStr += "" + mContext.getString(R.string.p_line_std) + " "
                                                        + resultData.mXMXWidthStd + " ";

                                                tv_xmx_report.setText(reportStr);
                                            }
                                        }
                                    });
                                }
                            });
        }
    }

    private void updateBLinesReport() {
        // Without a B-line list no calculation starts and the text stays as it was.
        if (bLinesManager.blineList != null) {
            BLinesResultDataManager.getInstance()
                    .calcBLinesDistanceFreeze(bLinesManager.blineList,
                            homeDeep,
                            new ICalcFinishListener() {
                                @Override
                                public void onFinish(boolean ok) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BLinesResultData resultData = BLinesResultDataManager.getInstance().getCurrValue();
                                            if (resultData == null) {
                                                tv_bline_text_report.setText("");
                                            } else {
                                                String reportStr = "";

                                                StringBuilder sb = new StringBuilder();
                                                sb.append(mContext.getString(R.string.b_line_num_v) + " " + resultData.mBLinesNumber);

                                                // The count comes first, and n lines give n-1
                                                // distances. So 3 lines add rows numbered 1 and 2
                                                // from mBLinesDistance[0] and [1], while zero or one
                                                // line shows only the count.
                                                if (resultData.mBLinesNumber > 1) {
                                                    for (int i = 0; i < resultData.mBLinesNumber - 1; i++) {
                                                        sb.append("\n" + mContext.getString(R.string.b_line_dis_v)+(i + 1) + "  " + resultData.mBLinesDistance[i] + " mm");
                                                    }
                                                }
                                                reportStr = sb.toString();

                                                tv_bline_text_report.setText(reportStr);
                                            }
                                        }
                                    });
                                }
                            });

        }
    }

    /**
     * Handles live data. It blanks the B-line and width texts but leaves the diffusion text, and
     * it opens no result record, leaves isLoad and the buttons alone, and starts no calculation.
     */
    public void setBLinesXMXRuntimeData(ImageDataCallbackInfo imageDataCallbackInfo,
                                        HomeDeep homeDeep,
                                        boolean isLeftRightFlipMode,
                                        boolean isUpDownInvertMode) {
        tv_bline_text_report.setText("");
        tv_xmx_report.setText("");
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;

        this.imageDataCallbackInfo = new ImageDataCallbackInfo(imageDataCallbackInfo);
        this.homeDeep = homeDeep;
        bLinesManager.updateFreezeImageData(this.imageDataCallbackInfo, homeDeep);

        lineView.setBLinesXMXRuntimeData(this.imageDataCallbackInfo,
                homeDeep,
                isLeftRightFlipMode,
                isUpDownInvertMode);
    }

    public void updateDiffuseData() {
        // Does nothing when no result exists yet; otherwise a percent of 35 shows as the diffusion
        // label, a space and 35%.
        BLinesResultData resultData = BLinesResultDataManager.getInstance().getCurrValue();
        if (resultData == null) {
            return;
        }
        tv_nmx_report.setText(mContext.getString(R.string.diffusion) + " " + resultData.mMMXPercent + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Unlike clearData, this also hides all three buttons.
     */
    public void clear() {
        lineView.clear();
        tv_bline_text_report.setText("");
        tv_xmx_report.setText("");
        tv_nmx_report.setText("");
        iv_remove.setVisibility(INVISIBLE);
        iv_xmx.setVisibility(INVISIBLE);
        iv_add.setVisibility(INVISIBLE);
    }

    /**
     * Leaves button visibility unchanged.
     */
    public void clearData() {
        lineView.clear();
        tv_bline_text_report.setText("");
        tv_xmx_report.setText("");
        tv_nmx_report.setText("");
    }

    public void loadSerializationData(
            BlinesSerialization serialization,
            HomeDeep homeDeep,
            boolean isLeftRightFlipMode,
            boolean isUpDownInvertMode) {
        // A null record only clears the lines and texts, and isLoad and the buttons keep their
        // state.
        if(serialization == null) {
            clearData();
            return;
        }
        // Clears stored results and sets isLoad, so a pending restore from prepareForCapture
        // cannot bring the buttons back over a loaded record.
        BLinesResultDataManager.getInstance().clearRecord();
        isLoad = true;
        this.homeDeep = homeDeep;
        this.isLeftRightFlipMode = isLeftRightFlipMode;
        this.isUpDownInvertMode = isUpDownInvertMode;
        lineView.loadSerializationData(serialization, homeDeep, isLeftRightFlipMode, isUpDownInvertMode);
        // The reports come from the saved strings rather than being recomputed.
        tv_bline_text_report.setText(serialization.getBlineNumReport());
        tv_xmx_report.setText(serialization.getXmxReport());
        tv_nmx_report.setText(serialization.getNmxReport());

        iv_remove.setVisibility(INVISIBLE);
        iv_xmx.setVisibility(INVISIBLE);
        iv_add.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isInEditMode() {
        return lineView.isInEditMode();
    }
}
