/*
 * Mutable holder for one result: a direction code plus two sets of max, mean and sd values, one
 * set prefixed post and one prefixed ant. Every field has a plain getter and setter with no
 * checks, so any value, including a negative or NaN float, is stored as given.
 */
package com.selletix.android.pu.Model.Home.imt;

public class RTIMTResult {
    /**
     * Starts at 1, not 0, so an unset result reports direction 1 while each float reads 0.0f.
     */
    private int direction = 1;
    private float postMax = 0.0f;
    private float postMean = 0.0f;
    private float postSd = 0.0f;
    private float antMax = 0.0f;
    private float antMean = 0.0f;
    private float antSd = 0.0f;

    public int getDirection() {
        return direction;
    }

    public float getPostMax() {
        return postMax;
    }

    public float getPostMean() {
        return postMean;
    }

    public float getPostSd() {
        return postSd;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setPostMax(float postMax) {
        this.postMax = postMax;
    }

    public void setPostMean(float postMean) {
        this.postMean = postMean;
    }

    public void setPostSd(float postSd) {
        this.postSd = postSd;
    }

    public float getAntMax() {
        return antMax;
    }

    public void setAntMax(float antMax) {
        this.antMax = antMax;
    }

    public float getAntMean() {
        return antMean;
    }

    public void setAntMean(float antMean) {
        this.antMean = antMean;
    }

    public float getAntSd() {
        return antSd;
    }

    public void setAntSd(float antSd) {
        this.antSd = antSd;
    }
}
