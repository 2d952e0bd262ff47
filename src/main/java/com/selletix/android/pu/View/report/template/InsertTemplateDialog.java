/*
 * Lets the user pick an existing report template, first by type and then by name, previews its
 * result (and its conclusion in full-function mode), and hands the chosen model to the listener on
 * OK. The constructor builds the type names, loads the template list for type index 0 with its
 * name array, then binds the views and sets up both spinners. The spinners share typeIndex,
 * nameIndex, modelList, spNameItems and currModel. A type change reloads the list and rebuilds the
 * name spinner, a name change picks currModel, and updateTV shows whatever currModel holds.
 * currModel is null when the chosen type has no templates, and OK then passes null.
 */
package com.selletix.android.pu.View.report.template;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.android.pu.Model.report.template.ReportTemplateManager;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;

import java.util.ArrayList;

public class InsertTemplateDialog extends Dialog {
    private Context mContext;

    //补充成员变量
    private LinearLayout ll_diagnostic;
    private ReportTemplateManager templateManager;
    private LinearLayout ll_type;
    private Spinner sp_type;
    private Spinner sp_name;
    private TextView tv_description;
    private TextView tv_conclusion;
    /**
     * Array form of typeList for the type spinner adapter; position i matches typeList.get(i).
     */
    private String[] spTypeItems;
    private ArrayList<String> typeList;
    private ArrayList<ReportTemplateModel> modelList;
    private int typeIndex = 0; //默认选择全部
    /**
     * Position in the name spinner; reset to 0 whenever the type changes.
     */
    private int nameIndex = 0;
    private String[] spNameItems;
    /**
     * The template being previewed and returned on OK; set to the first model of each reloaded
     * list, or null if that list is empty.
     */
    ReportTemplateModel currModel;


    /**
     * 可复用的成员变量
     */
    private Button buttonOK; //标题栏的OK按钮
    private Button buttonCancel; //标题栏的Cancel按钮
    private TextView textViewTitle; //标题栏标题
    private IButtonClickListener buttonClickListener; //按钮点击事件

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
    /**
     * setView sets the default insert_template title during construction, so calling this
     * afterwards replaces it.
     */
    public void setTitle(String title){
        textViewTitle.setText(title);
    }

    public InsertTemplateDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_report_insert_template, null);
        templateManager = ReportTemplateManager.getInstance();
        // init must run before setView, because the spinner adapters are built from spTypeItems
        // and spNameItems.
        init();
        findView(view);
        setView();
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        typeIndex = 0;
        nameIndex = 0;
        getTypeArray();
        getModelList();
        getNameArray();
    }

    private void findView(View view) {
        textViewTitle = view.findViewById(R.id.textview_header);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOK = view.findViewById(R.id.button_ok);
        sp_type = view.findViewById(R.id.sp_type);
        sp_name = view.findViewById(R.id.sp_name);
        tv_description = view.findViewById(R.id.tv_description);
        tv_conclusion = view.findViewById(R.id.tv_conclusion);
        ll_diagnostic = view.findViewById(R.id.ll_diagnostic);
        ll_type = view.findViewById(R.id.ll_type);

    }

    private void setView() {
        textViewTitle.setText(R.string.insert_template);
        if (templateManager.isFullFunction()){
            ll_diagnostic.setVisibility(View.VISIBLE);
            ll_type.setVisibility(View.VISIBLE);
        }else {
            ll_diagnostic.setVisibility(View.GONE);
            ll_type.setVisibility(View.GONE);
        }
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsertTemplateDialog.this.cancel();
                if(buttonClickListener != null){
                    buttonClickListener.onClickCancelButton();
                }
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener != null){
                    // currModel may be null here, so the listener must handle a missing template.
                    buttonClickListener.onClickOKButton(currModel);
                }
                InsertTemplateDialog.this.dismiss();
            }
        });
        // Lets long previews scroll inside their text views; updateTV resets the scroll for each
        // new template.
        tv_description.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (templateManager.isFullFunction()){
            tv_conclusion.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        setTypeSpinner();
        setNameSpinner();
        updateTV();
    }

    /**
     * Runs again on every type change, replacing the adapter and listener. The pos != nameIndex
     * guard ignores the initial selection event, since getNameArray already set currModel.
     * Example: with an empty list the single blank item is at position 0, equal to nameIndex 0, so
     * modelList.get is never called on the empty list.
     */
    private void setNameSpinner() {
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(mContext, R.layout.home_body_spinner_item, spNameItems);
        nameAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_name.setAdapter(nameAdapter);
        sp_name.setSelection(nameIndex);
        sp_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != nameIndex){
                    nameIndex = pos;
                    currModel = modelList.get(nameIndex);
                    updateTV();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setTypeSpinner() {
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(mContext, R.layout.home_body_spinner_item, spTypeItems);
        typeAdapter.setDropDownViewResource(R.layout.home_body_spinner_dropdown_item);
        sp_type.setAdapter(typeAdapter);
        sp_type.setSelection(typeIndex);
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Example: choosing type 2 sets typeIndex to 2, resets nameIndex to 0, reloads
                // templates for typeList.get(2), rebuilds the names (currModel becomes the first
                // one or null), rebuilds the name spinner and refreshes the preview.
                if (pos != typeIndex){
                    typeIndex = pos;
                    nameIndex = 0;
                    getModelList();
                    getNameArray();
                    setNameSpinner();//nameSpinner重新刷新
                    updateTV();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void updateTV() {
        // Scroll offsets are cleared first so a new text does not open part-way down.
        tv_description.scrollTo(0,0);
        tv_conclusion.scrollTo(0,0);
        if (currModel != null){
            tv_description.setText(currModel.getResult());
            if (templateManager.isFullFunction()){
                tv_conclusion.setText(currModel.getConclusion());
            }
        }else {
            tv_description.setText("");
            tv_conclusion.setText("");
        }
    }


    /**
     * Index 0 is the "all" entry and is queried with (null, true); any other index passes that
     * type's name with false.
     */
    private void getModelList(){
        if (typeIndex == 0){
            modelList = templateManager.getModelList(null, true);
        }else {
            modelList = templateManager.getModelList(typeList.get(typeIndex),false);
        }
    }

    private void getNameArray(){
        // An empty or null list still yields one blank spinner item so the spinner has something
        // to show, and currModel is cleared.
        if (modelList == null || modelList.size() == 0){
            spNameItems = new String[1];
            spNameItems[0] = "";
            currModel = null;
        }else {
            // Names are kept in list order so that spinner position i maps straight to
            // modelList.get(i), which the name listener relies on.
            spNameItems = new String[modelList.size()];
            for (int i=0;i<modelList.size();i++){
                spNameItems[i] = modelList.get(i).getName();
            }
            currModel = modelList.get(0);
        }
    }

    private void getTypeArray(){
        // typeList is kept as well as the array, because getModelList looks up the selected type's
        // name by typeIndex.
        typeList = templateManager.getTypeArray(mContext);
        int size = typeList.size();
        spTypeItems = new String[size];
        for (int i=0;i<size;i++){
            spTypeItems[i] = typeList.get(i);
        }
    }

    /**
     * 获取界面按钮操作回调接口
     */
    public interface IButtonClickListener {
        /**
         * model is currModel at the moment OK is pressed and is null when the selected type had no
         * templates.
         */
        void onClickOKButton( ReportTemplateModel model);
        void onClickCancelButton();
    }
}
