/*
 * Command message holding an id from the CMD_ constants and optional text; constructors that omit
 * them set id to CMD_NULL and msg to null.
 */
package com.selletix.android.pu.Model.Home;

public class ArteryVeinCommand {
    public static final int CMD_NULL = 0;
    public static final int CMD_SHOW_DIALOG = 1;
    public static final int CMD_DISMISS_DIALOG = 2;
    public static final int CMD_MSG_INFO = 3;

    public int id;
    public String msg;

    public ArteryVeinCommand() {
        this.id = CMD_NULL;
        this.msg = null;
    }

    public ArteryVeinCommand(int id) {
        this.id = id;
        this.msg = null;
    }

    public ArteryVeinCommand(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }
}
