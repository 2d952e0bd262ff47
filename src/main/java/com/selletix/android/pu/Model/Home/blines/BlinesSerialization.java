/*
 * Captures a drawing state as JSON: B-lines, two pleural lines, three report strings, container
 * size and orientation. Each directory holds at most two such files, one per orientation, under
 * fixed names. loadFromPath first reads the file for the requested orientation and returns it
 * unchanged if it parses. Otherwise it reads the other orientation's file and passes it to
 * adjustOrientation. That method rescales the coordinates by the ratio of container widths and
 * saves the result under the requested orientation's name, so the next load finds it directly.
 */
package com.selletix.android.pu.Model.Home.blines;

import android.graphics.Point;
import android.text.TextUtils;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.View.Home.blines.BLine;
import com.selletix.android.pu.View.Home.blines.PleuralLine;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlinesSerialization {

    private final static String File_Name_Land = "blines_serialization_land";
    private final static String File_Name_Portrait = "blines_serialization_portrait";

    private List<BLine> blineList = new ArrayList<>();
    private PleuralLine upLine = null;
    private PleuralLine downLine = null;

    private String blineNumReport;
    private String xmxReport;
    private String nmxReport;

    private float containerWidth = 0;
    private float containerHeight = 0;
    private boolean isLand = false;

    public List<BLine> getBlineList() {
        return blineList;
    }

    public void setBlineList(List<BLine> blineList) {
        this.blineList = blineList;
    }

    public PleuralLine getUpLine() {
        return upLine;
    }

    public void setUpLine(PleuralLine upLine) {
        this.upLine = upLine;
    }

    public PleuralLine getDownLine() {
        return downLine;
    }

    public void setDownLine(PleuralLine downLine) {
        this.downLine = downLine;
    }

    public String getBlineNumReport() {
        return blineNumReport;
    }

    public void setBlineNumReport(String blineNumReport) {
        this.blineNumReport = blineNumReport;
    }

    public String getXmxReport() {
        return xmxReport;
    }

    public void setXmxReport(String xmxReport) {
        this.xmxReport = xmxReport;
    }

    public String getNmxReport() {
        return nmxReport;
    }

    public void setNmxReport(String nmxReport) {
        this.nmxReport = nmxReport;
    }

    public float getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(float containerWidth) {
        this.containerWidth = containerWidth;
    }

    public float getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(float containerHeight) {
        this.containerHeight = containerHeight;
    }

    public boolean isLand() {
        return isLand;
    }

    public void setLand(boolean land) {
        isLand = land;
    }
    /**
     * Logs and returns on an empty path; it reads data.isLand() without a null check, and any
     * existing file of that name is overwritten.
     */
    public static void saveToFile(String savePath, BlinesSerialization data) {
        if (TextUtils.isEmpty(savePath)) {
            LogUtils.e("TAG", "saveToFile path is empty ");
            return;
        }
        if (!savePath.endsWith("/")) {
            savePath += "/";
        }
        // The stored orientation, not the caller, decides which of the two files is written.
        String filePath = data.isLand()?savePath+File_Name_Land:savePath+File_Name_Portrait;
        Gson gson = new Gson();
        String json = gson.toJson(data);
        FileOptUtils.writeTxt(filePath, json);
    }

    /**
     * Returns null when neither file yields data; homeDeep is only read on the fallback path,
     * where its container size becomes the rescale target.
     */
    public static BlinesSerialization loadFromPath(String path,boolean isLand,HomeDeep homeDeep) {
        BlinesSerialization data = null;

        if (TextUtils.isEmpty(path)) {
            LogUtils.e("TAG", "saveToFile path is empty ");
            return null;
        }
        if (!path.endsWith("/")) {
            path += "/";
        }
        String filePath = isLand?path+File_Name_Land:path+File_Name_Portrait;

        File file = new File(filePath);
        Gson gson = new Gson();
        String json = null;
        if(file.exists()){
            json = FileOptUtils.readTxt(file);
        }
        if(!TextUtils.isEmpty(json)) {
            data = gson.fromJson(json, BlinesSerialization.class);
        }
        // Reached when the file is missing, empty, or parses to null.
        if(data==null){
            data = loadOtherFromPath(path,isLand);
            if(data!=null) {
                data = adjustOrientation(data, isLand, homeDeep.container_width, homeDeep.container_height,path);
            }
        }
        return data;
    }

    /**
     * Reads the file for the opposite orientation and returns it without any rescaling.
     */
    public static BlinesSerialization loadOtherFromPath(String path,boolean isLand) {
        BlinesSerialization data = null;

        if (TextUtils.isEmpty(path)) {
            LogUtils.e("TAG", "saveToFile path is empty ");
            return null;
        }
        if (!path.endsWith("/")) {
            path += "/";
        }
        String filePath = isLand?path+File_Name_Portrait:path+File_Name_Land;

        File file = new File(filePath);
        Gson gson = new Gson();
        String json = null;
        if(file.exists()){
            json = FileOptUtils.readTxt(file);
        }
        if(!TextUtils.isEmpty(json)) {
            data = gson.fromJson(json, BlinesSerialization.class);
        }

        return data;
    }

    /**
     * Returns null for null data or a source width of 0. It returns the input as is when the
     * orientation already matches or the widths differ by less than 1, in which case the old
     * isLand flag is kept. Otherwise it builds a new object scaled by target width / source width.
     */
    public static BlinesSerialization adjustOrientation(BlinesSerialization data,boolean isLand,float target_container_width,float target_container_height,String svPath) {
        if(data==null){
            return null;
        }
        if(data.isLand==isLand){
            return data;
        }
        if(Math.abs(target_container_width-data.getContainerWidth())<1){
            return data;
        }

        boolean isEnlarge = false;

        if(target_container_width>data.getContainerWidth()) {
            isEnlarge = true;
        }

        BlinesSerialization result = new BlinesSerialization();
        result.setLand(isLand);
        result.setContainerWidth(target_container_width);
        result.setContainerHeight(target_container_height);

        result.setBlineNumReport(data.blineNumReport);
        result.setXmxReport(data.xmxReport);
        result.setNmxReport(data.nmxReport);

        float factor = 1f;
        if(data.getContainerWidth()!=0){
            // The width ratio scales both x and y; a source width of 800 and a target of 1200 give
            // 1.5, so (100,40) becomes (150,60). The target height is stored but never used in the
            // factor.
            factor = target_container_width/data.getContainerWidth();
        }else{
            return null;
        }

        PleuralLine uL = null;
        PleuralLine dL = null;
        // Both pleural lines get the same factor, and the choice between zoomIn and zoomOut
        // depends only on whether the width grew.
        if(isEnlarge){
            uL = PleuralLine.zoomIn(data.upLine,factor);
            dL = PleuralLine.zoomIn(data.downLine,factor);
        }else{
            uL = PleuralLine.zoomOut(data.upLine,factor);
            dL = PleuralLine.zoomOut(data.downLine,factor);
        }
        result.setUpLine(uL);
        result.setDownLine(dL);

        List<BLine> lines = new ArrayList<>();
        Point nP = null;
        Point nP2 = null;
        Point p = null;
        Point p2 = null;
        BLine nL = null;
        for(BLine line:data.getBlineList()){
            nL = new BLine();
            p = line.getUpPoint();
            p2 = line.getDownPoint();
            nP = new Point( Math.round(p.x*factor),Math.round(p.y*factor));
            nP2 = new Point( Math.round(p2.x*factor),Math.round(p2.y*factor));
            nL.setUpPoint(nP);
            nL.setDownPoint(nP2);
            lines.add(nL);
        }
        result.setBlineList(lines);
        // Writes the rescaled copy under the new orientation's file name, which is why a later
        // loadFromPath no longer falls back.
        saveToFile(svPath,result);
        return result;
    }
}
