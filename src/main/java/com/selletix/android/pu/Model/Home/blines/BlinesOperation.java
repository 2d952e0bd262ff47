/*
 * Pairs an integer operation code, such as Clear or Load_Serializtion_Data (0 when unset), with an
 * optional BlinesSerialization payload.
 */
package com.selletix.android.pu.Model.Home.blines;

public class BlinesOperation {

    public static final int Clear = 1;
    public static final int Load_Serializtion_Data = 2;

    public int op = 0;
    public BlinesSerialization obj = null;

    public BlinesOperation() {
        super();
    }
    public BlinesOperation(int op) {
        super();
        this.op = op;
    }
}
