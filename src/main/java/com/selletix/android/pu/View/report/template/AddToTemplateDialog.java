/*
 * Lets the user save report text (the result and, in full-function mode, a conclusion) as a
 * user-defined template under a name, either appending a new entry or, in edit mode, updating the
 * entry found by its previous name. The constructors store the starting values and call init,
 * which loads the template list from the ReportTemplateManager singleton, binds the views and then
 * fills and wires them in setView. On OK, checkName validates the name against that loaded list.
 * The list is then changed and passed whole to saveUserDefineTemplate, the listener is notified
 * and the dialog is dismissed.
 */
package com.selletix.android.pu.View.report.template;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Model.report.template.ReportTemplateManager;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;

import java.util.ArrayList;

public class AddToTemplateDialog extends Dialog{
    private Context mContext;
    /**
     * These default to empty strings, so the one-argument constructor shows blank fields.
     */
    private String result = "";
    private String conclusion = "";
    private String name = "";
    /**
     * preName is set only when edit mode is on; it locates the template to update and exempts that
     * template from the duplicate check.
     */
    private boolean isEditMode;
    private String preName = "";

    //补充成员变量
    private LinearLayout ll_diagnostic;
    private EditText et_result;
    private EditText et_conclusion;
    private EditText et_name;
    private ReportTemplateManager templateManager;
    /**
     * Loaded once in init and used by checkName, the edit path and addModel; new templates are
     * appended here before the whole list is saved.
     */
    private ArrayList<ReportTemplateModel> modelList;
    private LinearLayout ll_type;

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
     * Safe to call any time after construction, because the constructor has already bound
     * textViewTitle through init and findView.
     */
    public void setTitle(String title){
        textViewTitle.setText(title);
    }
    @Override
    public void setTitle(int resId) {
        textViewTitle.setText(resId);

    }

    public AddToTemplateDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        init();
    }

    public AddToTemplateDialog(Context context, String name, String result, String conclusion) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        this.result = result;
        this.conclusion = conclusion;
        this.name =  name;
        init();
    }

    /**
     * Edit-mode constructor: the given name also becomes preName, the key used to find the
     * existing template on OK.
     */
    public AddToTemplateDialog(Context context, String name, String result, String conclusion ,boolean isEditMode) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        this.result = result;
        this.conclusion = conclusion;
        this.name =  name;
        this.isEditMode = isEditMode;
        if (isEditMode){
            preName =  name;
        }
        init();
    }

    /**
     * The template list is loaded before the views are wired, and findView runs before setView
     * because setView uses every bound view.
     */
    private void init() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_report_add_to_template, null);
        templateManager = ReportTemplateManager.getInstance();
        getModelList();
        findView(view);
        setView();
        setContentView(view);
        setCanceledOnTouchOutside(false);
        et_name.requestFocus();
    }

    private void findView(View view) {
       textViewTitle = view.findViewById(R.id.textview_header);
       buttonCancel = view.findViewById(R.id.button_cancel);
       buttonOK = view.findViewById(R.id.button_ok);
        et_result = view.findViewById(R.id.et_result);
        et_conclusion = view.findViewById(R.id.et_conclusion);
        et_name = view.findViewById(R.id.et_name);
        ll_diagnostic = view.findViewById(R.id.ll_diagnostic);
        ll_type = view.findViewById(R.id.ll_type);
    }

    private void setView() {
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
                // Cancel closes the dialog first and then tells the listener; nothing is saved.
                AddToTemplateDialog.this.cancel();
                if(buttonClickListener != null){
                    buttonClickListener.onClickCancelButton();
                }
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name is rejected, a toast has already been shown and the dialog stays
                // open for correction.
                if (checkName()){
                    if (isEditMode){
                        // If no template has the previous name, the edit falls back to adding a
                        // new template.
                        ReportTemplateModel model = templateManager.findUserDefineTemplateByName(preName);
                        if (model != null){
                            model.setName(et_name.getText().toString());
                            // The conclusion is only written in full-function mode, where its
                            // field is visible; otherwise the stored conclusion is left as it was.
                            if (templateManager.isFullFunction()){
                                model.setConclusion(et_conclusion.getText().toString());
                            }
                            model.setResult(et_result.getText().toString());
                            templateManager.saveUserDefineTemplate(modelList);
                        }else {
                            addModel();
                        }
                    }else {
                        addModel();
                    }
                    if(buttonClickListener != null){
                        buttonClickListener.onClickOKButton();
                    }
                    AddToTemplateDialog.this.dismiss();
                }
            }
        });
        et_result.setText(result);
        et_conclusion.setText(conclusion);
        et_name.setText(name);
    }

    /**
     * New templates get fixed values for id, organ and part flag, take their text from the fields,
     * and are appended to modelList before the full list is saved.
     */
    private void addModel(){
        ReportTemplateModel model = new ReportTemplateModel();
        model.setId(-1);
        model.setOrgan("User define");
        model.setName(et_name.getText().toString());
        model.setPartflag(0);
        model.setResult(et_result.getText().toString());
        if (templateManager.isFullFunction()){
            model.setConclusion(et_conclusion.getText().toString());
        }
        modelList.add(model);
        templateManager.saveUserDefineTemplate(modelList);
    }

    /**
     * Empty input fails with a hint toast. In edit mode an unchanged name passes without a scan.
     * Otherwise the name is compared case-insensitively with every template, and in edit mode any
     * entry whose name exactly equals preName is skipped. Example: renaming "Liver" to "liver"
     * differs from preName, so a scan runs; the loop skips the "Liver" entry itself, finds no
     * clash, and returns true.
     */
    private boolean checkName(){
        boolean ret = false;
        String input = et_name.getText().toString();
        if(TextUtils.isEmpty(input)){
            Toast.makeText(mContext,R.string.input_template_name_hint, Toast.LENGTH_SHORT).show();
            ret = false;
        }else if (isEditMode && input.equals(preName)){ //修改情况下，未修改
            ret = true;
        }else {
            int size = modelList.size();
            for (int i=0;i<size;i++){
                if (isEditMode && preName.equals(modelList.get(i).getName())) continue;
                if (input.equalsIgnoreCase(modelList.get(i).getName())){ //重复
                    Toast.makeText(mContext,R.string.template_name_dumplicate_alert,Toast.LENGTH_SHORT).show();
                    return  false;
                }
            }
            ret = true;
        }
        return  ret;
    }


    /**
     * These are the same arguments InsertTemplateDialog uses for type index 0, its default "all"
     * type.
     */
    private void getModelList(){
        modelList = templateManager.getModelList(null, true);
    }

    /**
     * 获取界面按钮操作回调接口
     */
    public interface IButtonClickListener {
        /**
         * Called only after the template list has been saved and just before the dialog is
         * dismissed.
         */
        void onClickOKButton();
        void onClickCancelButton();
    }
}
