/*
 * Holds one barcode template record: id, name, template string, divider info and a list of
 * TypeTemplate entries. Both setTypeTemplateList and setModel put the entries into a fresh
 * ArrayList. The caller's list is therefore not shared, though the TypeTemplate objects in it are.
 */
package com.selletix.android.pu.Model.Setting.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarCodeModel {

    private int id;                 //记录ID
    private String templateStr;
    private String name;            //模板名字
    private String dividerInfo;     //模板详细不拿
    private List<TypeTemplate> typeTemplateList;    //模板参数



    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDividerInfo(String dividerInfo) {
        this.dividerInfo = dividerInfo;
    }

    public String getDividerInfo() {
        return dividerInfo;
    }

    public List<TypeTemplate> getTypeTemplateList() {
        return typeTemplateList;
    }

    /**
     * A null argument makes addAll throw NullPointerException; an empty list leaves an empty,
     * non-null list.
     */
    public void setTypeTemplateList(List<TypeTemplate> typeTemplates) {
        typeTemplateList = new ArrayList<>();
        typeTemplateList.addAll(typeTemplates);
    }

    public String getTemplateStr() {
        return templateStr;
    }

    public void setTemplateStr(String templateStr) {
        this.templateStr = templateStr;
    }

    @Override
    public String toString() {
        // Prints the list's size rather than its entries, so the list must be set first or this
        // throws NullPointerException.
        return "BarCodeModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", templateStr='" + templateStr + '\'' +
                ", dividerInfo='" + dividerInfo + '\'' +
                ", typeTemplateList=" + typeTemplateList.size() +
                '}';
    }

    /**
     * Copies every field of another model into this one, and the source's list must be non-null.
     */
    public void setModel(BarCodeModel barCodeModel) {
        this.id = barCodeModel.getId();
        this.name = barCodeModel.getName();
        this.dividerInfo = barCodeModel.getDividerInfo();
        this.templateStr = barCodeModel.getTemplateStr();
        typeTemplateList = new ArrayList<>();
        typeTemplateList.addAll(barCodeModel.getTypeTemplateList());
    }
}
