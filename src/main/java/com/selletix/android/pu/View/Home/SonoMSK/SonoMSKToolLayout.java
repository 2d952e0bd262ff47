/*
 * Tool bar for the result overlay, with a display toggle, a transparency toggle and seek bar, and
 * a list of notes. User actions are not applied here: the buttons and seek bar only report the
 * requested value through IListener. The owner is expected to update its state and call setState,
 * which redraws every control from that state. The notes list is rebuilt on each setState from the
 * state's view type. The two screenshot methods hide and then restore the tool container.
 */
package com.selletix.android.pu.View.Home.SonoMSK;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

// 工具栏
public class SonoMSKToolLayout extends LinearLayout {

    // 备注显示
    private RecyclerView mRecycleViewNotes;
    private SonoMSKNotesAdapter mRecycleViewNotesAdapter;

    // 是否显示TP,以及透明度调整的bar
    private LinearLayout mToolLayout;
    private Button mDisplayBtn;
    private Button mTPBtn;
    private TextView mTPTv;
    private SeekBar mTPSeekBar;

    private Context context;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public SonoMSKToolLayout(Context context) {
        this(context, null);
    }

    public SonoMSKToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 获取view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views directly under this
        // LinearLayout.
        View rootView = inflater.inflate(R.layout.sonomsk_tool_layout, this);
        initView(rootView);
    }

    private void initView(View rootView) {

        mRecycleViewNotes = rootView.findViewById(R.id.note_list);
        mRecycleViewNotes.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecycleViewNotesAdapter = new SonoMSKNotesAdapter(context);
        mRecycleViewNotes.setAdapter(mRecycleViewNotesAdapter);

        mToolLayout = rootView.findViewById(R.id.tool_layout);
        mDisplayBtn = rootView.findViewById(R.id.display_button);
        mTPBtn = rootView.findViewById(R.id.tp_button);
        mTPTv = rootView.findViewById(R.id.tp_tv);
        mTPSeekBar = rootView.findViewById(R.id.tp_seekbar);

        // Both buttons start selected until the first setState replaces their state.
        mDisplayBtn.setSelected(true);
        mTPBtn.setSelected(true);

        // 注册事件
        mTPBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The opposite of the current selection is sent as a request, and the button
                    // is not toggled here. Its look only changes when setState comes back with the
                    // new state.
                    listener.onShowTPProgress(!mTPBtn.isSelected());
                }
            }
        });

        mDisplayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDisplayChanged(!mDisplayBtn.isSelected());
                }
            }
        });

        mTPSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser && listener != null) {
                    // Rounds to the nearest multiple of 5 with a minimum of 5; e.g. 47 becomes 45,
                    // 48 becomes 50, and 2 becomes 0 and is then raised to 5. The lower bound of 5
                    // (0.05) matches the bottom of transformTransparent's input range.
                    int newProgress = (progress + 2) / 5 * 5;
                    newProgress = newProgress < 5 ? 5 : newProgress;

                    // Setting the progress from code reports fromUser as false, so this snap does
                    // not call back into the listener again.
                    seekBar.setProgress(newProgress);

                    listener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setState(SonoMSKState state) {
        if(state != null) {
            // Converts the 0..1 transparency to a percent for the seek bar and the label; e.g. 0.5
            // shows 50%.
            int progress = (int) (100 * state.transparent);
            mTPSeekBar.setProgress(progress);
            mTPTv.setText((progress) + "%");

            mDisplayBtn.setSelected(state.isDisplay);
            mTPBtn.setSelected(state.isShowTPProgress);

            // INVISIBLE rather than GONE keeps the hidden views' space, so the tool bar layout
            // does not shift.
            mRecycleViewNotes.setVisibility(state.isDisplay ? VISIBLE : INVISIBLE);
            mTPSeekBar.setVisibility(state.isShowTPProgress ? VISIBLE : INVISIBLE);
            mTPTv.setVisibility(state.isShowTPProgress ? VISIBLE : INVISIBLE);

            List<String> data = new ArrayList<>();
            // Picks the note strings for the current view type, one list per type from 0 to 6.
            switch (state.viewType) {
                case 0:
                    data.add(context.getString(R.string.sonomsk_deltoid_muscle));
                    data.add(context.getString(R.string.sonomsk_biceps_long_head_tendon));
                    data.add(context.getString(R.string.sonomsk_tuberosity));
                    break;
                case 1:
                    data.add(context.getString(R.string.sonomsk_deltoid_muscle));
                    data.add(context.getString(R.string.sonomsk_biceps_long_head_tendon));
                    data.add(context.getString(R.string.sonomsk_humeral_head));
                    break;
                case 2:
                    data.add(context.getString(R.string.sonomsk_supraspinatus_tendon));
                    data.add(context.getString(R.string.sonomsk_greater_tuberosity));
                    break;
                case 3:
                    data.add(context.getString(R.string.sonomsk_infraspinatus_tendon));
                    data.add(context.getString(R.string.sonomsk_humeral_head));
                    data.add(context.getString(R.string.sonomsk_greater_tuberosity));
                    break;
                case 4:
                    data.add(context.getString(R.string.sonomsk_lesser_tuberosity));
                    data.add(context.getString(R.string.sonomsk_subscapularis_tendon));
                    data.add(context.getString(R.string.sonomsk_coracoid));
                    break;
                case 5:
                    data.add(context.getString(R.string.sonomsk_lesser_tuberosity));
                    data.add(context.getString(R.string.sonomsk_subscapularis_tendon));
                    break;
                case 6:
                    data.add(context.getString(R.string.sonomsk_deltoid_muscle));
                    data.add(context.getString(R.string.sonomsk_teresminor_tendon));
                    data.add(context.getString(R.string.sonomsk_greater_tuberosity));
                    break;
                // Any other view type clears the notes list.
                default:
                    break;
            }
            mRecycleViewNotesAdapter.setData(data);
        }
    }

    /**
     * 点击快照按钮的时候,如图显示测量要素不应该展示,删除图像上的信息
     */
    public void hideMeasureElementsBeforeScreenshotStart() {
        // Only the tool container is hidden. Restoring it is left to
        // recoveryMeasureElementsWhenScreenshotEnd.
        mToolLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 快照按钮的响应函数结束时，快照没有开始结束之前恢复测量要素的显示
     */
    public void recoveryMeasureElementsWhenScreenshotEnd() {
        mToolLayout.setVisibility(View.VISIBLE);
    }

    public interface IListener {
        /**
         * 显示或者隐藏
         * @param isDisplay 是否显示
         */
        void onDisplayChanged(boolean isDisplay);

        /**
         * 显示或者隐藏TP进度条
         * @param isShowTPProgress 是否显示
         */
        void onShowTPProgress(boolean isShowTPProgress);

        /**
         * 进度条变化
         * @param newProgress 新的值
         */
        void onProgressChanged(int newProgress);
    }
}
