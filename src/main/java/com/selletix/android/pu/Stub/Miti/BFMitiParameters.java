/*
 * Holds four float values named mi, tis, tib and tic, each with its own getter and setter. Unlike
 * MiTiData, the fields start at 0, because the no-argument constructor assigns nothing.
 */
package com.selletix.android.pu.Stub.Miti;

public class BFMitiParameters {

    private float mi;
    private float tis;
    private float tib;
    private float tic;

    public BFMitiParameters() {

    }

    public float getMi() {
        return mi;
    }

    public void setMi(float mi) {
        this.mi = mi;
    }

    public float getTis() {
        return tis;
    }

    public void setTis(float tis) {
        this.tis = tis;
    }

    public float getTib() {
        return tib;
    }

    public void setTib(float tib) {
        this.tib = tib;
    }

    public float getTic() {
        return tic;
    }

    public void setTic(float tic) {
        this.tic = tic;
    }

    public void calculate() {

    }


}
