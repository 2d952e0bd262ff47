/*
 * Shows one patient's labor archive as a list of records, each row holding a nested list of that
 * record's rounds. The constructor reads the patient once from PatientManager and builds the ID,
 * MRN, name, age and GA label strings that every row repeats. updateData replaces the records and
 * redraws them. Each bind creates a RoundArchiveAdapter for the row's rounds and turns its round
 * callbacks into LaborArchiveItemListener calls that carry either record and round positions or
 * record and round directory names. Taps, long presses and the create-round button reach the
 * listener only while one is set.
 */
package com.selletix.android.pu.View.Archive.labor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BirthUtil;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LaborArchiveAdapter extends RecyclerView.Adapter<LaborArchiveAdapter.LaborArchiveHolder>{
    private Context context;
    private RoundArchiveAdapter roundArchiveAdapter;
    private List<LaborArchiveAdapterBean> dataList;
    private SimpleDateFormat showFormat;
    private SimpleDateFormat originFormat;

    /**
     * Header labels shared by every row, built once in the constructor because all records in this
     * list belong to the same patient.
     */
    private String str_id;
    private String str_mrn;
    private String str_name;
    private String str_age;
    private String str_ga;
    /**
     * Decided once at construction, so a preset switched later has no effect until a new adapter
     * is made.
     */
    private boolean showCreateButtons;
    private LaborArchiveItemListener mListener;
    private PUPatient currentPatient;

    public LaborArchiveAdapter(Context context, String patientUUID) {
        this.context = context;
        dataList = new ArrayList<>();

        // currentPatient and its lmp are used straight away, so the UUID must resolve to a patient
        // that has an lmp date.
        currentPatient = PatientManager.getInstance().getPatient(patientUUID);

        Date lmpDate = currentPatient.lmp;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lmpDate);
        // An LMP year of 1870 or earlier leaves GA empty, so the text is the label plus a trailing
        // space. Otherwise BirthUtil.Ga gives weeks and days, and week 38 with day 2 renders as
        // "38w2d".
        if(calendar.get(Calendar.YEAR) <= 1870) {
            str_ga = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.report_ga), "");
        } else {
            BirthUtil.GaWeekDay ga = BirthUtil.Ga(lmpDate);
            str_ga = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.report_ga), ga.week + "w" + ga.day + "d");
        }

        str_id = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.archive_listview_item_id), currentPatient.uuid);
        str_mrn = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.archive_listview_item_mrn), currentPatient.mrn);
        str_name = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.archive_listview_item_name), new NameComponent(currentPatient).formattedName());
        // An age of 0 or -1 is shown as blank rather than as a number.
        str_age = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.age1), (currentPatient.age == 0 || currentPatient.age == -1) ? "" : currentPatient.age);

        // originFormat reads the stored 14-digit timestamps, which run from year to seconds, and
        // showFormat keeps only the year-month-day part for display.
        showFormat = new SimpleDateFormat("yyyy-MM-dd");
        originFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // With no active preset the create-round button stays hidden. It shows only when the
        // preset's show name is exactly "OBIntrapartum".
        showCreateButtons = PresetManager.getInstance().getActivePreset() != null && PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
    }

    @NonNull
    @Override
    public LaborArchiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LaborArchiveHolder(LayoutInflater.from(context).inflate(R.layout.labor_archive_record_list_item, parent, false));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull LaborArchiveHolder holder, int position) {
        LaborArchiveAdapterBean recordArchive = dataList.get(position);

        boolean select = recordArchive.selected;
        holder.itemView.setSelected(select);

        // Records are numbered downwards: with 3 records, position 0 shows 3 and position 2 shows
        // 1. The same number is also written to the separate index text below.
        String recordIndexStr = String.format(Locale.ENGLISH, "%s %d", context.getResources().getString(R.string.labor_record_item), dataList.size() - position);

        String recordCreateTimeShow;
        // A timestamp that does not parse leaves the date blank instead of failing the bind.
        try {
            recordCreateTimeShow = showFormat.format(originFormat.parse(recordArchive.recordCreateTime));
        } catch (ParseException e) {
            e.printStackTrace();
            recordCreateTimeShow = "";
        }

        String recordDateStr = String.format(Locale.ENGLISH, "%s %s", context.getResources().getString(R.string.archive_listview_item_date), recordCreateTimeShow);

        // All seven fields are joined on one line with six spaces between them.
        String info = String.format(Locale.ENGLISH, "%s      %s      %s      %s      %s      %s      %s", str_id, str_mrn, str_name, str_age, str_ga, recordIndexStr, recordDateStr);
        holder.mInfoTextView.setText(info);

        holder.mRecordIndexTextView.setText("" + (dataList.size() - position));

        // A new round adapter is built on every bind, so this field only holds the one made for
        // the most recently bound row.
        roundArchiveAdapter = new RoundArchiveAdapter(context, recordArchive.roundOfRecordList, new RoundArchiveAdapter.RoundItemListener() {
            @Override
            public void onRoundItemViewed(int roundPosition) {
                if (mListener != null) {
                    // Viewing turns the round position into its directory name, so the listener
                    // gets record and round names instead of indices.
                    String roundName = recordArchive.roundOfRecordList.get(roundPosition).roundDirName;
                    mListener.onViewLaborArchiveItem(recordArchive.recordDirName, roundName);
                }
            }


            @Override
            public void onRoundItemLongClicked(int roundPosition) {
                if (mListener != null) {
                    // position is the one captured at bind time. It stays in step because
                    // updateData rebinds every row through notifyDataSetChanged.
                    mListener.onLaborArchiveSubItemLongClicked(position, roundPosition);
                }
            }

            @Override
            public void onRoundItemClicked(int roundPosition) {
                if (mListener != null) {
                    mListener.onLaborArchiveSubItemClicked(position, roundPosition);
                }
            }
        });

        holder.mRoundListView.setAdapter(roundArchiveAdapter);
        holder.mCreateNewRoundButton.setVisibility((showCreateButtons) ? View.VISIBLE : View.GONE);
        // The record's directory name is captured from this bind, so the button acts on the record
        // this row was bound with.
        holder.mCreateNewRoundButton.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCreateNewLaborRound(recordArchive.recordDirName);          // 点击创建新Round
            }
        });

        // Returning true consumes the long press, so the plain click listener below does not also
        // fire.
        holder.itemView.setOnLongClickListener(view -> {
            if (mListener != null) {
                mListener.onLaborArchiveItemLongClicked(position);
            }

            return true;
        });

        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onLaborArchiveItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the given records into the adapter's own list, then rebinds everything. Row numbering
     * and the positions passed to listeners follow the new order.
     */
    public void updateData(List<LaborArchiveAdapterBean> list) {
        dataList.clear();
        dataList.addAll(list);

        notifyDataSetChanged();
    }

    class LaborArchiveHolder extends RecyclerView.ViewHolder {

        TextView mInfoTextView;
        RecyclerView mRoundListView;
        Button mCreateNewRoundButton;
        TextView mRecordIndexTextView;

        public LaborArchiveHolder(View itemView) {
            super(itemView);

            mInfoTextView = itemView.findViewById(R.id.record_info_text_view);
            mCreateNewRoundButton = itemView.findViewById(R.id.create_new_round_btn);
            mRecordIndexTextView = itemView.findViewById(R.id.record_index_text);
            mRoundListView = itemView.findViewById(R.id.round_list_view);
            // Each row's nested list gets its own LinearLayoutManager, since one layout manager
            // can be attached to only one RecyclerView.
            mRoundListView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Record positions are indices in the list last passed to updateData. recordName and roundName
     * are the beans' directory names.
     */
    public interface LaborArchiveItemListener {
        void onCreateNewLaborRound(String recordName);
        void onLaborArchiveSubItemLongClicked(int recordPosition, int roundPosition);
        void onLaborArchiveItemLongClicked(int position);
        void onLaborArchiveSubItemClicked(int position, int index);
        void onLaborArchiveItemClicked(int position);
        void onViewLaborArchiveItem(String recordName, String roundName);
    }

    /**
     * Until a listener is set, every tap and button press in the rows is ignored.
     */
    public void setLaborArchiveItemListener(LaborArchiveItemListener listener) {
        mListener = listener;
    }
}
