package com.selletix.android.pu.remote;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * The process id as the phone gives it: that of the running process, whose /proc/<pid>/cmdline
 * names it (Robolectric's own id is 0, which names no process, so the app's file log never opens).
 */
@Implements(Process.class)
public class PhoneProcess extends ShadowProcess {

    @Implementation
    protected static int myPid() {
        return (int) ProcessHandle.current().pid();
    }
}
