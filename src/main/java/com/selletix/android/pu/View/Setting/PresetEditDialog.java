/*
 * Builds a modal form that edits one user-defined preset: a free-text field and four spinners for
 * measure, report, body and comment choices. Each spinner is filled from a list supplied by the
 * PresetManager singleton. The constructor inflates the layout, wires the buttons and stores the
 * four starting ids, and only then calls initSP, which uses those ids to pick each spinner's
 * starting row. While the dialog is open, each spinner's listener overwrites its result field with
 * the id of the chosen item. The OK button hands the raw text and the four current ids to the
 * registered IButtonClickListener; Cancel closes the dialog itself, while OK leaves closing to the
 * listener.
 */
package com.selletix.android.pu.View.Setting;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.android.pu.Model.UserDefinePreset.PresetCommentMapItem;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.PresetMapItem;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;

import java.util.ArrayList;

public class PresetEditDialog extends Dialog {
    /**
     * Kept so initSP can turn each item's string resource id into a spinner label.
     */
    Context context;
    private TextView textViewTitle;
    private EditText et_text;
    private Button buttonCancel;
    private Button buttonOK;
    private Spinner sp_measure, sp_report, sp_body, sp_comment;
    /**
     * Label arrays built in initSP. Index i of each array matches index i of its item list below,
     * so a spinner position maps straight back to an item.
     */
    private String[] spMeasureItems, spReportItems, spBodyItems, spCommentItems;
    private ArrayList<PresetMapItem> measureItems, reportItems, bodyItems;
    private ArrayList<PresetCommentMapItem> commentItems;
    /**
     * Ids of the current choices. They are seeded from the constructor arguments, overwritten by
     * the spinner listeners, and read by the OK button at click time.
     */
    private int measureResult, reportResult, bodyResult;
    private String commentResult;


    /**
     * May be null; both buttons check for that before calling it.
     */
    private IButtonClickListener buttonClickListener;

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Writes the custom header view rather than the window title, so it works only once the
     * constructor has found textViewTitle.
     */
    public void setTitle(String title){
        textViewTitle.setText(title);
    }

    /**
     * Returns the trimmed text, whereas the OK callback receives the untrimmed text.
     */
    public String getMsg() {
        return et_text.getText().toString().trim();
    }

    public EditText getEditText() {
        return et_text;
    }

    public PresetEditDialog(Context context, int measureResult, int reportResult, int bodyResult, String commentResult) {
        super(context, R.style.CommonCustomDialog);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; setContentView attaches it at the end of the constructor.
        View view = inflater.inflate(R.layout.dialog_preset_edit, null);
        textViewTitle = view.findViewById(R.id.textview_header);
        et_text = view.findViewById(R.id.et_text);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOK = view.findViewById(R.id.button_ok);

        sp_measure = view.findViewById(R.id.sp_measure);
        sp_report = view.findViewById(R.id.sp_report);
        sp_body = view.findViewById(R.id.sp_body);
        sp_comment = view.findViewById(R.id.sp_comment);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cancels itself before telling the listener, so the listener runs with
                // the dialog already closing.
                cancel();

                if (buttonClickListener != null) {
                    buttonClickListener.onClickCancelButton();
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the result fields at click time, so the ids passed are the ones the
                // spinners last reported. The dialog stays open.
                if (buttonClickListener != null) {
                    buttonClickListener.onClickOKButton(et_text.getText().toString(),PresetEditDialog.this.measureResult,PresetEditDialog.this.reportResult,PresetEditDialog.this.bodyResult,PresetEditDialog.this.commentResult);
                }
            }
        });

        // These must be set before initSP, which compares them against each list's ids to choose
        // the starting rows.
        this.measureResult = measureResult;
        this.reportResult = reportResult;
        this.bodyResult = bodyResult;
        this.commentResult = commentResult;
        initSP();

        setContentView(view);
        // Puts the cursor in the text field when the dialog appears.
        et_text.requestFocus();
    }

    private void initSP() {
        ControlStub.ControlStubInterface().getDataTransInterface().getActiveLayout();

        measureItems = PresetManager.getInstance().getPresetMeasureMap().buildMeasureListItems();
        spMeasureItems = new String[measureItems.size()];
        // Stays at row 0 when no item's id equals measureResult.
        int measurePreSelectedKey = 0;
        for (int index=0;index<spMeasureItems.length;index++){
            spMeasureItems[index] = context.getString(measureItems.get(index).getStrId());
            // Later matches overwrite earlier ones, so with duplicate ids the last row wins. For
            // example, measureResult 3 against ids [1, 3, 5] gives row 1.
            if (measureResult == measureItems.get(index).getId())
                measurePreSelectedKey = index;
        }

        ArrayAdapter<String> measureAdapter  = new ArrayAdapter<String>(context, R.layout.preset_edit_spinner_item, spMeasureItems);
        measureAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_measure.setAdapter(measureAdapter);
        // Shows the stored choice. The listener below keeps measureResult in step with any row the
        // spinner reports as selected.
        sp_measure.setSelection(measurePreSelectedKey);
        sp_measure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // Maps the row back to its item id, which relies on spMeasureItems and
                // measureItems sharing the same order.
                measureResult = measureItems.get(index).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same pattern as the measure spinner: labels come from string ids, the starting row comes
        // from the stored reportResult, and the listener writes the chosen id back.
        reportItems = PresetManager.getInstance().getPresetReportMap().buildReportListItems();
        spReportItems = new String[reportItems.size()];
        int reportPreSelectedKey = 0;
        for (int index=0;index<spReportItems.length;index++){
            spReportItems[index] = context.getString(reportItems.get(index).getStrId());
            if (reportResult == reportItems.get(index).getId())
                reportPreSelectedKey = index;
        }

        ArrayAdapter<String> reportAdapter  = new ArrayAdapter<String>(context, R.layout.preset_edit_spinner_item, spReportItems);
        reportAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_report.setAdapter(reportAdapter);
        sp_report.setSelection(reportPreSelectedKey);
        sp_report.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                reportResult = reportItems.get(index).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same pattern again for body items, keyed by bodyResult.
        bodyItems = PresetManager.getInstance().getPresetBodyMap().buildBodyListItems();
        spBodyItems = new String[bodyItems.size()];
        int bodyPreSelectedKey = 0;
        for (int index=0;index<spBodyItems.length;index++){
            spBodyItems[index] = context.getString(bodyItems.get(index).getStrId());
            if (bodyResult == bodyItems.get(index).getId())
                bodyPreSelectedKey = index;
        }

        ArrayAdapter<String> bodyAdapter  = new ArrayAdapter<String>(context, R.layout.preset_edit_spinner_item, spBodyItems);
        bodyAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_body.setAdapter(bodyAdapter);
        sp_body.setSelection(bodyPreSelectedKey);
        sp_body.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                bodyResult = bodyItems.get(index).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Comment items carry String ids, so the match below uses equals on commentResult, which
        // therefore must not be null when the dialog is built.
        commentItems = PresetManager.getInstance().getPresetCommentMap().buildCommentListItems();
        spCommentItems = new String[commentItems.size()];
        int commentPreSelectedKey = 0;
        for (int index=0;index<spCommentItems.length;index++){
            spCommentItems[index] = context.getString(commentItems.get(index).getStrId());
            if (commentResult.equals(commentItems.get(index).getId()))
                commentPreSelectedKey = index;
        }

        ArrayAdapter<String> commentAdapter  = new ArrayAdapter<String>(context, R.layout.preset_edit_spinner_item, spCommentItems);
        commentAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_comment.setAdapter(commentAdapter);
        sp_comment.setSelection(commentPreSelectedKey);
        sp_comment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                commentResult = commentItems.get(index).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Callback contract for the two buttons. onClickOKButton receives the untrimmed text and the
     * four ids held at the moment of the click.
     */
    public interface IButtonClickListener {
        void onClickCancelButton();

        void onClickOKButton(String msg,int measureResult, int reportResult, int bodyResult, String commentResult);
    }


}
