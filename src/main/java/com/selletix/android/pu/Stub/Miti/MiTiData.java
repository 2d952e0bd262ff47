/*
 * Holds one table row's four float values: mi, tis, tib and tic. MiTiDataGroup stores one per row
 * key, and ProbeMiTiDataGroups returns or blends them.
 */
package com.selletix.android.pu.Stub.Miti;

public class MiTiData {
    private float mi;
    private float tis;
    private float tib;
    private float tic;

    /**
     * -1 marks a value that was never set.
     */
    public MiTiData() {
        mi = -1;
        tis = -1;
        tib = -1;
        tic = -1;
    }

    /**
     * MiTiDataGroup passes -1 for any value whose column its table lacks.
     */
    public MiTiData(float mi, float tis, float tib, float tic) {
        this.mi = mi;
        this.tis = tis;
        this.tib = tib;
        this.tic = tic;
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
}
