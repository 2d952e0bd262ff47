/*
 * Describes one data item in a barcode template: its type, the position it is read at and its
 * template string. Each has a plain getter and setter, and the fields are also reachable from the
 * same package.
 */
package com.selletix.android.pu.Model.Setting.barcode;

public class TypeTemplate {

    //          {"type" : "数据类型" ,  "order" : "读取顺序", "template" : "条码模板"}
    // 数据类型
    int type;
    // 读取顺序
    int position;
    // 条码模板
    String template;

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Sets all three fields at once, storing the order argument as position.
     */
    public void setTypeTemplate(int type,  int order, String template) {
        this.type = type;
        this.position = order;
        this.template = template;
    }

    /**
     * Lists position before type, unlike the field declaration order.
     */
    @Override
    public String toString() {
        return "TypeTemplate{" +
                "position=" + position +
                ", type=" + type +
                ", template='" + template + '\'' +
                '}';
    }
}
