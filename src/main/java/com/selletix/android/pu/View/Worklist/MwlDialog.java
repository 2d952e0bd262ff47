/*
 * A non-cancelable dialog that collects worklist query fields: patient id, name, requested
 * procedure id, a scheduled start and end date range, modality and the target worklist. The
 * constructor inflates a tablet or phone layout, sets both dates to today, and restores the last
 * modality and worklist from WorklistQueryModel's static state. It enables search only when a
 * worklist was saved. The arrow button rebuilds and toggles a list of WorklistManager's worklists,
 * and picking one sets uuid. search builds a WorklistQueryModel, saves the modality and worklist
 * choice back, makes it the current model, starts WorklistResultActivity and notifies the
 * IListener.
 */
package com.selletix.android.pu.View.Worklist;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Worklist.Worklist;
import com.selletix.android.pu.Model.Worklist.WorklistItemModel;
import com.selletix.android.pu.Model.Worklist.WorklistQueryModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MwlDialog extends Dialog implements View.OnClickListener{
    EditText editTextPatientId;
    EditText editTextPatientName;
    EditText requestedProcedureId;

    TextView spsStartText;
    TextView spsEndText;
    TextView textView;
    /**
     * Shared by every instance. It formats the date fields and parses them again in
     * showDateDialog, so the field text must keep the yyyy/MM/dd pattern or parsing fails.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    AppNavButton spsStartBtn;
    AppNavButton spsEndBtn;
    AppNavButton mwlArrow;

    Button btCancel;
    Button btClear;
    Button btSearch;

    /**
     * True while the worklist list is visible; the arrow flips it and picking an item resets it to
     * false.
     */
    boolean workListFlag = false;

    RecyclerView mwlRecycleView;

    TextView editTextWorkList;

    Spinner spnModality;

    IListener listener;

    Context context;

    WorklistSelectedAdapter worklistSelectedAdapter;

    private ArrayAdapter<String> modalityAdapter;
    /**
     * Order matters: position 0 is the US category and position 1 is ALL. search maps position 0
     * to MODALITY_CATEGORY_US and any other position to an empty string, and the saved modality is
     * this position.
     */
    private final String[] modalityArray = {WorklistQueryModel.MODALITY_CATEGORY_US,WorklistQueryModel.MODALITY_CATEGORY_ALL};

    /**
     * The uuid of the chosen worklist, or null when none is chosen. It comes from the saved
     * worklist or from a list pick, and search reads it.
     */
    String uuid;

    public MwlDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = null;
        // Both layouts must contain every view id looked up below.
        if (BaseApplication.getInstance().isTablet()){
            root = inflater.inflate(R.layout.dialog_worklist,null);
        }else {
            root = inflater.inflate(R.layout.dialog_worklist_phone, null);
        }
        editTextPatientId = root.findViewById(R.id.et_patient_id);
        editTextPatientName = root.findViewById(R.id.et_patient_name);

        textView = root.findViewById(R.id.textview_header);
        textView.setText(R.string.wml_get_worklist_title);

        requestedProcedureId = root.findViewById(R.id.et_procedure);
        // start date & end date of SPS, 默认显示当天的时间
        spsStartText = root.findViewById(R.id.et_sps_start);
        spsEndText = root.findViewById(R.id.et_sps_end);
        // Both fields start as today, so the default search range covers a single day.
        String dateStr = dateFormat.format(new Date());
        spsStartText.setText(dateStr);
        spsEndText.setText(dateStr);

        spsStartBtn = root.findViewById(R.id.sps_start_btn);
        spsEndBtn = root.findViewById(R.id.sps_end_btn);
        mwlArrow = root.findViewById(R.id.mwl_arrow);

        btCancel = root.findViewById(R.id.bt_cancel);
        btClear = root.findViewById(R.id.bt_clear);
        btSearch = root.findViewById(R.id.bt_search);

        mwlRecycleView = root.findViewById(R.id.mwl_select_item);

        editTextWorkList = root.findViewById(R.id.et_worklist);

        spnModality = root.findViewById(R.id.sp_modality);

        spsStartBtn.setOnClickListener(this);
        spsEndBtn.setOnClickListener(this);
        spsStartText.setOnClickListener(this);
        spsEndText.setOnClickListener(this);
        mwlArrow.setOnClickListener(this);

        btCancel.setOnClickListener(this);
        btClear.setOnClickListener(this);
        btSearch.setOnClickListener(this);

        modalityAdapter = new ArrayAdapter<String>(context, R.layout.mwl_dialog_spinner_item, modalityArray);
        modalityAdapter.setDropDownViewResource(R.layout.home_spinner_dropdown_item);
        spnModality.setAdapter(modalityAdapter);

        // Restores the saved spinner position, which must match the order of modalityArray.
        spnModality.setSelection(WorklistQueryModel.getModality());

        Worklist lastWorkList = WorklistQueryModel.getWorkList();
        if (lastWorkList != null){
            editTextWorkList.setText(lastWorkList.nickName);
            uuid = lastWorkList.uuid;
            btSearch.setEnabled(true);
        }else{
            uuid = null;
            btSearch.setEnabled(false);
        }

        setContentView(root);
        // The window background is made transparent, and outside touches and back presses do not
        // close the dialog, so only the cancel button dismisses it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * search does nothing until a listener is set.
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            //cancel
            case R.id.bt_cancel:
                // Cancel resets only the three text fields; the dates, modality and worklist
                // choice remain until the next dialog.
                clear();
                dismiss();
                break;
            case R.id.bt_clear:
                clear();
                break;
            case R.id.bt_search:
                search();
                break;
            case R.id.sps_start_btn:
            case R.id.et_sps_start:
                showDateDialog(true);
                break;
            case R.id.sps_end_btn:
            case R.id.et_sps_end:
                showDateDialog(false);
                break;
            case R.id.mwl_arrow:
                // INVISIBLE keeps the list's space in the layout while it is hidden.
                workListFlag = !workListFlag;
                if (workListFlag){
                    mwlRecycleView.setVisibility(View.VISIBLE);
                }else{
                    mwlRecycleView.setVisibility(View.INVISIBLE);
                }
                // The adapter is rebuilt on every arrow press, whether opening or closing, so the
                // list reflects WorklistManager's current contents.
                worklistSelectedAdapter = new WorklistSelectedAdapter(context);
                LinkedList<Worklist> worklists = WorklistManager.getInstance().getWorklists();
                List<WorklistItemModel> worklistItemModels = new ArrayList<>();
                Worklist worklist = WorklistQueryModel.getWorkList();
                for (Worklist item : worklists){
                    WorklistItemModel model = new WorklistItemModel();
                    model.uuid = item.uuid;
                    model.alias = item.alias;
                    model.hostname = item.hostname;
                    model.localAETitle = item.localAETitle;
                    model.nickName = item.nickName;
                    model.port = item.port;
                    model.remoteAETitle = item.remoteAETitle;
                    // Marking compares against the saved WorklistQueryModel worklist, not the uuid
                    // field. A pick that has not been searched yet is therefore not marked, and
                    // with no saved worklist selected keeps its default.
                    if (worklist != null){
                        if (worklist.uuid.equals(item.uuid)){
                            model.selected = true;
                        }else{
                            model.selected = false;
                        }
                    }
                    worklistItemModels.add(model);
                }
                worklistSelectedAdapter.setData(worklistItemModels);
                worklistSelectedAdapter.setOnItemClickListener(new WorklistSelectedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes worklists directly; this relies on the item models
                        // being built one per worklist in the same order.
                        editTextWorkList.setText(worklists.get(position).nickName);
                        uuid = worklists.get(position).uuid;
                        workListFlag = false;
                        mwlRecycleView.setVisibility(View.INVISIBLE);
                    }
                });
                mwlRecycleView.setAdapter(worklistSelectedAdapter);
                // A one-column grid, so the items form a single vertical list.
                mwlRecycleView.setLayoutManager(new GridLayoutManager(context,1));
                break;
        }
    }

    private void search(){
        if (listener != null){
            WorklistQueryModel model = new WorklistQueryModel();
            // getTrimText turns blank fields into null rather than an empty string.
            model.spsStartDate = getTrimText(spsStartText.getText());
            model.spsEndDate = getTrimText(spsEndText.getText());

            // Position 0 maps to the US category; ALL maps to an empty string.
            model.modality = spnModality.getSelectedItemPosition() == 0 ? WorklistQueryModel.MODALITY_CATEGORY_US:"";

            model.patientId = getTrimText(editTextPatientId.getText().toString());
            model.patientName = getTrimText(editTextPatientName.getText().toString());
            model.procedureId = getTrimText(requestedProcedureId.getText().toString());

            if (uuid != null){
                // saveWorkListQueryModel sets the worklist again from model.worklist. Whatever
                // getWorklistById returns therefore decides the stored choice.
                WorklistQueryModel.setWorkList(uuid);
                model.worklist = WorklistManager.getInstance().getWorklistById(uuid);
            }else{
                model.worklist = null;
            }

            saveWorkListQueryModel(model);

            WorklistQueryModel.setModel(model);

            Intent intent = new Intent(context, WorklistResultActivity.class);
            context.startActivity(intent);

            // The listener is called after the result screen starts; this method itself does not
            // dismiss the dialog.
            listener.search();
        }
    }

    private void clear(){
        editTextPatientId.setText(null);
        editTextPatientName.setText(null);
        requestedProcedureId.setText(null);
    }

    /**
     * Stores the spinner position and the worklist uuid, or null, so that the next constructor
     * restores them.
     */
    private void saveWorkListQueryModel(WorklistQueryModel model){
        WorklistQueryModel.setModality(spnModality.getSelectedItemPosition());
        if (model.worklist == null)
            WorklistQueryModel.setWorkList(null);
        else
            WorklistQueryModel.setWorkList(model.worklist.uuid);
    }

    /**
     * Returns null for null or whitespace-only input, and the trimmed string otherwise; for
     * example "  ab " gives "ab" and "   " gives null.
     */
    private String getTrimText(CharSequence text){
        String trimmedText = null;
        if(text == null){
            return null;
        }else if("".equals(text.toString().trim())){
            // blank text stays null
        }else{
            trimmedText = text.toString().trim();
        }
        return trimmedText;
    }

    /**
     * Opens a date picker for the start or end field, bounded so that start never exceeds end, and
     * writes the picked date back to that field in yyyy/MM/dd form.
     */
    private void showDateDialog(boolean isStart){
        String oldTime = "";
        if(isStart){
            oldTime = spsStartText.getText().toString();
        }else{
            oldTime = spsEndText.getText().toString();
        }

        // Sets the process default locale to the app's configured locale before the Calendar and
        // picker are created, so both use it.
        Locale.setDefault(context.getResources().getConfiguration().locale);

        Calendar oldCalendar = Calendar.getInstance();
        Date oldDate = null;
        try{
            oldDate = dateFormat.parse(oldTime);
        }catch(ParseException e){
            e.printStackTrace();
        }
        // The time is pushed to the last millisecond of the day; only the year, month and day read
        // below reach the picker.
        oldCalendar.setTime(oldDate);
        oldCalendar.set(Calendar.HOUR_OF_DAY, 23);
        oldCalendar.set(Calendar.MINUTE, 59);
        oldCalendar.set(Calendar.SECOND, 59);
        oldCalendar.set(Calendar.MILLISECOND, 999);
        int year = oldCalendar.get(Calendar.YEAR);
        int month = oldCalendar.get(Calendar.MONTH);
        int day = oldCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,android.R.style.Theme_Holo_Dialog);

        // The start picker is capped at the current end-date field. The end picker is capped at
        // today, because maxDate keeps the current time from Calendar.getInstance.
        Calendar maxDate = Calendar.getInstance();
        if(isStart){
            String endDate = spsEndText.getText().toString();
            Date newEndDate = null;
            try {
                newEndDate = dateFormat.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            maxDate.setTime(newEndDate);
        }
        maxDate.set(Calendar.HOUR_OF_DAY, 23);
        maxDate.set(Calendar.MINUTE, 59);
        maxDate.set(Calendar.SECOND, 59);
        maxDate.set(Calendar.MILLISECOND,999);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

        // The start date has a fixed lower bound in the year 1900, with the time at midnight.
        if (isStart) {
            Calendar minDate = Calendar.getInstance();
            minDate.set(Calendar.YEAR, 1900);
            minDate.set(Calendar.MONTH, 1);
            minDate.set(Calendar.DATE, 1);
            minDate.set(Calendar.HOUR_OF_DAY, 0);
            minDate.set(Calendar.MINUTE, 0);
            minDate.set(Calendar.SECOND, 0);
            datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }else{
            // The end picker's minimum comes from the start field, so an end date before the start
            // cannot be picked.
            String startDateStr = spsStartText.getText().toString();
            Date startDate = null;
            try {
                startDate = dateFormat.parse(startDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, 23);
            startCalendar.set(Calendar.MINUTE, 59);
            startCalendar.set(Calendar.SECOND, 59);
            startCalendar.set(Calendar.MILLISECOND,999);
            startCalendar.setTime(startDate);
            datePickerDialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis());
        }

        // Stops the picker's child views from taking focus, so dates are chosen by scrolling and
        // not by typing.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // The picker opens at the date currently shown in the field being edited.
        datePickerDialog.updateDate(year, month, day);
        final Date finalOldDate = oldDate;
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,context.getText(R.string.ConfirmButtonTitle),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the picked year, month and day, and applies them to a calendar holding the
                // old date so its time of day is kept. The result is formatted back into the field
                // that opened the dialog.
                int year = datePickerDialog.getDatePicker().getYear();
                int month = datePickerDialog.getDatePicker().getMonth();
                int day = datePickerDialog.getDatePicker().getDayOfMonth();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(finalOldDate);
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, day);
                Date newDate = calendar.getTime();

                if(isStart){
                    spsStartText.setText(dateFormat.format(newDate));
                }else{
                    spsEndText.setText(dateFormat.format(newDate));
                }
            }
        });

        // Cancel does nothing beyond the dialog's own dismissal, so the field keeps its old date.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.CancelButtonTitle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        datePickerDialog.show();
    }

    /**
     * Callback fired by search after it starts WorklistResultActivity.
     */
    public interface IListener{
        void search();
    }
}
