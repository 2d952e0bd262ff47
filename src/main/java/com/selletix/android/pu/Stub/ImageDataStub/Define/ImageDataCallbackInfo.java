/*
 * Carries one image-analysis result: a type tag, point lists for B-lines and for the upper and
 * lower pleural line, max, min, mean and standard-deviation values, and a list of integers for the
 * lower line. The point-list getters create an empty list on first use, so callers can add to it
 * directly. The setters store the caller's own list. The copy constructor gives the copy its own
 * lists, so later additions or removals do not reach the source.
 */
package com.selletix.android.pu.Stub.ImageDataStub.Define;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ImageDataCallbackInfo {

    /**
     * The values for m_Type; nothing in this class checks that a type passed to setType is one of
     * them.
     */
    public static final int TypePleuralLine = 0;
    public static final int TypePleuralLineThickness = 1;

    private int m_Type = TypePleuralLine;



    private List<Point> m_BLine = null;


    private List<Point> m_PleuralLineUplist = null;
    private List<Point> m_PleuralLinedownlist = null;

    /**
     * These are package-private, so classes in this package can read or write them without going
     * through the accessors.
     */
    float m_fMax = 0;
    float m_fMin = 0;
    float m_fMean = 0;
    float m_fStd = 0;

    /**
     * Unlike the point lists, this list is never created lazily, so getDownLineNum can return
     * null.
     */
    private List<Integer> downLineNum = null;


    public ImageDataCallbackInfo() {

    }


    /**
     * 拷贝构造函数
     */
    public ImageDataCallbackInfo(ImageDataCallbackInfo info) {

        this.m_Type = info.m_Type;

        // Null lists stay null, and the others become new ArrayLists, so adding or removing on one
        // object does not change the other. The Point elements themselves are shared, and Point is
        // mutable, so moving a point in one object moves it in both.
        if (info.m_BLine != null) {
            this.m_BLine = new ArrayList<>(info.m_BLine);
        }


        if (info.m_PleuralLinedownlist != null) {
            this.m_PleuralLinedownlist = new ArrayList<>(info.m_PleuralLinedownlist);
        }

        if (info.m_PleuralLineUplist != null) {
            this.m_PleuralLineUplist = new ArrayList<>(info.m_PleuralLineUplist);
        }

        if (info.downLineNum != null) {
            this.downLineNum = new ArrayList<>(info.downLineNum);
        }

        this.m_fMax = info.m_fMax;
        this.m_fMin = info.m_fMin;
        this.m_fMean = info.m_fMean;
        this.m_fStd = info.m_fStd;
    }



    public int getType() {
        return m_Type;
    }

    public void setType(int type) {
        this.m_Type = type;
    }


    /**
     * Returns the stored list, creating and keeping an empty one when it is null. The result is
     * therefore never null, and edits to it change this object.
     */
    public List<Point> getBLine() {
        if (m_BLine == null) {
            m_BLine = new ArrayList<>();
        }
        return m_BLine;
    }

    /**
     * Keeps the given reference; passing null makes the next getBLine call create a fresh empty
     * list.
     */
    public void setBLine(List<Point> m_BLine) {
        this.m_BLine = m_BLine;
    }


    public List<Point> getPleuralLineUpList() {
        if (m_PleuralLineUplist == null) {
            m_PleuralLineUplist = new ArrayList<>();
        }
        return m_PleuralLineUplist;
    }

    public void setPleuralLineUpList(List<Point> m_PleuralLineUplist) {
        this.m_PleuralLineUplist = m_PleuralLineUplist;
    }


    public List<Point> getPleuralLinedownlist() {
        if (m_PleuralLinedownlist == null) {
            m_PleuralLinedownlist = new ArrayList<>();
        }
        return m_PleuralLinedownlist;
    }

    public void setPleuralLinedownlist(List<Point> m_PleuralLinedownlist) {
        this.m_PleuralLinedownlist = m_PleuralLinedownlist;
    }

    public float getfMax() {
        return m_fMax;
    }

    public void setfMax(float m_fMax) {
        this.m_fMax = m_fMax;
    }

    public float getfMin() {
        return m_fMin;
    }

    public void setfMin(float m_fMin) {
        this.m_fMin = m_fMin;
    }

    public float getfMean() {
        return m_fMean;
    }

    public void setfMean(float m_fMean) {
        this.m_fMean = m_fMean;
    }

    public float getfStd() {
        return m_fStd;
    }

    public void setfStd(float m_fStd) {
        this.m_fStd = m_fStd;
    }

    public List<Integer> getDownLineNum() {
        return downLineNum;
    }

    public void setDownLineNum(List<Integer> downLineNum) {
        this.downLineNum = downLineNum;
    }
}
