/*
 * Runs one live session started with all five mode licence functions through colour, PW, B, power,
 * directional power and M modes, tapping inner-circle buttons and waiting for each mode's SyncMode
 * in the latest control table. Drags on the image move the colour box, the PW gate, the baseline
 * and the M line, and each moved value must match the field sent to the probe. Drags cut short by
 * a second finger or by a cancel must leave the mark where the probe has it. Private fields and a
 * private method of USModeCView are read through reflection.
 */
package com.selletix.android.pu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Home.USModeCView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * H2: imaging modes from the button circle, and dragging the colour box, the PW gate, the
 * baseline and the M line on the image. Colour (16), power (5), directional power (82), PW (32)
 * and M (70) are licence functions the probe stand-in is given by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModeTest extends HomeLiveBase {

    @Test
    public void modesAndTheirMarksReachTheProbe() throws Exception {
        start(16, 5, 82, 32, 70);
        View unit = home.findViewById(R.id.uunit_lt);
        USModeCView image = unit.findViewById(R.id.modec_view);

        tapCircleButton("modeCButton");
        runUntilTable("SyncMode", 1);
        HomeColorROI roi = field(image, "homeColorROI");
        // The wait ends once the overlay has recorded a box centre with x above 0, so the drag
        // starts on a drawn box.
        runner.runUntil("colour box drawn", 3000, () -> ((PointF) fieldOrNull(image, "lastROICenter")).x > 0);
        PointF centre = new PointF();
        // The centre's values are copied into a new point, so later redraws that change
        // lastROICenter do not move the drag's start.
        centre.set(field(image, "lastROICenter"));
        int line = roi.roi_center_line;
        runner.drag(image, centre.x, centre.y, centre.x + 30, centre.y);
        runner.runUntil("box moved", 3000, () -> roi.roi_center_line != line);
        // Only the box's centre line is checked after the 30-pixel move, against RoiMidLine in the
        // last table.
        assertEquals(roi.roi_center_line, table("RoiMidLine"));

        tapCircleButton("modePWButton");
        tapCircleButton("modePWUpdateButton");
        // PW takes effect only after both the mode button and its update button are tapped.
        runUntilTable("SyncMode", 3);
        View strip = unit.findViewById(R.id.modepw_view);
        // A height above 0 shows the strip has been laid out, so its size is usable for the
        // baseline drag further down.
        runner.runUntil("PW strip shown", 3000, () -> strip.isShown() && strip.getHeight() > 0);
        HomeSampleGatePW gate = field(image, "homeSampleGatePW");
        PointF gatePoint = image.getHomeSampleGateCenterPoint();
        int gateLine = gate.scan_line;
        runner.drag(image, gatePoint.x, gatePoint.y, gatePoint.x - 30, gatePoint.y + 20);
        runner.runUntil("gate moved", 3000, () -> gate.scan_line != gateLine);
        assertEquals(gate.scan_line, table("DScanLine"));
        // A second finger ends the drag unreported: the gate goes back to where the probe has it.
        PointF gateNow = image.getHomeSampleGateCenterPoint();
        // Every event of this hand-made gesture shares one down time, so the view treats them as a
        // single gesture.
        long down = SystemClock.uptimeMillis();
        fingers(image, down, MotionEvent.ACTION_DOWN, gateNow.x, gateNow.y);
        // Ten moves of 4 pixels take the finger 40 pixels right of the gate centre, the x used by
        // all the pointer events that follow.
        for (int i = 1; i <= 10; i++) {
            fingers(image, down, MotionEvent.ACTION_MOVE, gateNow.x + 4 * i, gateNow.y);
        }
        // The gate's line now differs from the last DScanLine sent, which shows the drag is under
        // way and not yet reported.
        runner.runUntil("gate dragged", 3000, () -> gate.scan_line != table("DScanLine"));
        // The second finger's index 1 is packed into the action's upper bits. It sits at (20, 20)
        // in view coordinates, lifts again, and the first finger then lifts with ACTION_UP.
        fingers(image, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                gateNow.x + 40, gateNow.y, 20, 20);
        fingers(image, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                gateNow.x + 40, gateNow.y, 20, 20);
        fingers(image, down, MotionEvent.ACTION_UP, gateNow.x + 40, gateNow.y);
        // 200 ms of looper time lets pending redraws and echoes finish before the gate is compared
        // with the probe's value.
        runner.run(200);
        assertEquals(table("DScanLine"), gate.scan_line);
        int baseLine = table("BaseLine");
        // A 60-pixel upward drag in the middle of the PW strip; only a change in the sent BaseLine
        // is required.
        runner.drag(strip, strip.getWidth() / 2f, strip.getHeight() / 2f, strip.getWidth() / 2f, strip.getHeight() / 2f - 60);
        runner.runUntil("baseline moved", 3000, () -> table("BaseLine") != baseLine);

        tapCircleButton("modeBButton");
        runUntilTable("SyncMode", 0);
        // Power uses the same SyncMode 1 as colour, so it is told apart by the device manager's PD
        // flag.
        tapCircleButton("modeCPAButton");
        runUntilTable("SyncMode", 1);
        assertTrue(DeviceManager.getInstance().getPDMode());
        tapCircleButton("modeDPDButton");
        runner.runUntil("directional power", 3000, () -> DeviceManager.getInstance().getDPDMode());

        tapCircleButton("modeBButton");
        runUntilTable("SyncMode", 0);
        // M, like PW, needs its update button before SyncMode 4 reaches the probe.
        tapCircleButton("modeMButton");
        tapCircleButton("modeMUpdateButton");
        runUntilTable("SyncMode", 4);
        runner.runUntil("M strip shown", 3000, () -> unit.findViewById(R.id.modem_view).isShown());
        HomeScanLineM lineM = field(image, "homeScanLineM");
        // The drag starts on the M line itself at 5 mm depth, where the overlay's own mapping
        // places it.
        PointF onLine = screenPoint(image, lineM.scan_line, 5);
        int mLine = lineM.scan_line;
        runner.drag(image, onLine.x, onLine.y, onLine.x + 40, onLine.y);
        runner.runUntil("M line moved", 3000, () -> lineM.scan_line != mLine);
        assertEquals(lineM.scan_line, table("MScanLine"));
        assertNotEquals(mLine, table("MScanLine"));
        // A cancelled drag is not reported: the M line goes back at once to where the probe has it
        // (a later parameter echo redraws it too, so the line is read right after the cancel).
        PointF onLineNow = screenPoint(image, lineM.scan_line, 5);
        // A fresh down time starts a new gesture, apart from the PW one.
        down = SystemClock.uptimeMillis();
        fingers(image, down, MotionEvent.ACTION_DOWN, onLineNow.x, onLineNow.y);
        for (int i = 1; i <= 10; i++) {
            fingers(image, down, MotionEvent.ACTION_MOVE, onLineNow.x + 4 * i, onLineNow.y);
        }
        runner.runUntil("M line dragged", 3000, () -> lineM.scan_line != table("MScanLine"));
        fingers(image, down, MotionEvent.ACTION_CANCEL, onLineNow.x + 40, onLineNow.y);
        assertEquals(table("MScanLine"), lineM.scan_line);
    }

    /** Where the image overlay draws a scan line at a depth (mm). */
    private static PointF screenPoint(USModeCView view, int line, float mm) throws Exception {
        // Reflection reaches the private four-argument screenPoint, which fills the point passed
        // as its last argument in place.
        Method method = USModeCView.class.getDeclaredMethod("screenPoint", float.class, float.class, float.class, PointF.class);
        method.setAccessible(true);
        PointF point = new PointF();
        method.invoke(view, (float) line, mm, 0f, point);
        return point;
    }

    /**
     * Gives null where the field read fails, so a polled condition gets a value instead of the
     * exception.
     */
    private static Object fieldOrNull(Object object, String name) {
        try {
            return field(object, name);
        } catch (Exception e) {
            return null;
        }
    }
}
