package com.selletix.android.pu.ViewModel.Home;
import android.graphics.PointF;
import com.selletix.android.pu.Common.ColorVelocity;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.Rendering.Render2D;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// Turns measurement shapes and points on the screen into real-world distances, areas, volumes,
// speeds, times, heart rate and angles, using the current home display settings.
public class VMMeasurement {

    /**
     * timeSecondsM looks up the start cell of an M-mode line here by matching index().
     */
    private List<MeasureMVLine> measureMVLines = new ArrayList<>();

    /**
     * Every measurement reads the display settings through this, so it must be set before any
     * method is called.
     */
    IHVMListener listener;


    /**
     * Shared scratch points that every measurement overwrites, so calls must not overlap and
     * callers must not keep them; angle_beta uses pointF5 and pointF6 for the B line.
     */
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();
    private PointF pointF4 = new PointF();
    private PointF pointF5 = new PointF();
    private PointF pointF6 = new PointF();


    public double distanceCM(MeasureLine measureLine) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        // Centimetres per container pixel. For example, a depth of 10 over an image height of 500
        // at scale 2 gives 0.01, so a 200 pixel line measures 2 cm.
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        PercentPoint pp1 = measureLine.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureLine.getMeasureCell2().getPercentPoint();

        // Percent points are fractions of the container, so 0.5 on an 800 pixel width is x = 400.
        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        float length = MathUtil.distance4PointF(pointF1, pointF2);

        return (double) length * n;
    }


    private double distanceCM_MVertical(PercentPoint pp1, PercentPoint pp2) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        float length = MathUtil.distance4PointF(pointF1, pointF2);

        return (double) length * n;
    }



    private double areaCMsquare(MeasureLine measureLine) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        PercentPoint pp1 = measureLine.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureLine.getMeasureCell2().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        float length = MathUtil.distance4PointF(pointF1, pointF2);

        double lengthCM = (double) length * n;

        // circle area with the line as diameter: PI / 4 * d * d
        double area = 0.7853981633974483 * lengthCM * lengthCM;

        return area;
    }


    private double perimeterCM(MeasureEllipse measureEllipse) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        PercentPoint pp1 = measureEllipse.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureEllipse.getMeasureCell2().getPercentPoint();
        PercentPoint pp3 = measureEllipse.getMeasureCell3().getPercentPoint();
        PercentPoint pp4 = measureEllipse.getMeasureCell4().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);
        pointF3.set(container_width * pp3.x, container_height * pp3.y);
        pointF4.set(container_width * pp4.x, container_height * pp4.y);

        // Halves of the two diameters give the semi-axes a and b, with a the larger.
        double a1 = MathUtil.distance4PointF(pointF1, pointF3) * n / 2;
        double b1 = MathUtil.distance4PointF(pointF2, pointF4) * n / 2;

        double a, b;
        if (a1 > b1) {
            a = a1;
            b = b1;
        } else {
            a = b1;
            b = a1;
        }

        // 2 * PI * b + 4 * (a - b) gives 2 * PI * a for a circle; for a = 3 and b = 2 it is about
        // 16.57 cm.
        double perimeter = 2 * Math.PI * b + (a - b) * 4;

        return perimeter;
    }



    private double areaCMsquare(MeasureEllipse measureEllipse) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        PercentPoint pp1 = measureEllipse.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureEllipse.getMeasureCell2().getPercentPoint();
        PercentPoint pp3 = measureEllipse.getMeasureCell3().getPercentPoint();
        PercentPoint pp4 = measureEllipse.getMeasureCell4().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);
        pointF3.set(container_width * pp3.x, container_height * pp3.y);
        pointF4.set(container_width * pp4.x, container_height * pp4.y);

        double a1 = MathUtil.distance4PointF(pointF1, pointF3) * n / 2;
        double b1 = MathUtil.distance4PointF(pointF2, pointF4) * n / 2;

        double a, b;
        if (a1 > b1) {
            a = a1;
            b = b1;
        } else {
            a = b1;
            b = a1;
        }

        // For semi-axes 3 and 2 this is about 18.85 cm².
        double area = Math.PI * a * b;

        return area;
    }



    private double volumeML(MeasureEllipse measureEllipse) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n =
                listener.current_HomeDeep().current_deep / listener.current_HomeDeep().image_height
                        / listener.current_HomeDeep().scale;

        PercentPoint pp1 = measureEllipse.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureEllipse.getMeasureCell2().getPercentPoint();
        PercentPoint pp3 = measureEllipse.getMeasureCell3().getPercentPoint();
        PercentPoint pp4 = measureEllipse.getMeasureCell4().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);
        pointF3.set(container_width * pp3.x, container_height * pp3.y);
        pointF4.set(container_width * pp4.x, container_height * pp4.y);

        // The full diameters are used here, not the halves.
        double l1 = MathUtil.distance4PointF(pointF1, pointF3) * n;
        double l2 = MathUtil.distance4PointF(pointF2, pointF4) * n;

        double l_big, l_small;
        if (l1 > l2) {
            l_big = l1;
            l_small = l2;
        } else {
            l_big = l2;
            l_small = l1;
        }

        // PI * L * S * S / 6 in cm³, which equals mL; L = 4 and S = 3 give 6 * PI, about 18.85 mL.
        double volume = Math.PI * l_big * l_small * l_small / 6.0;

        return volume;
    }



    private double speedCMperSecondM(MeasureHLike measureM) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;


        float n1 = listener.current_HomeDeep().current_deep;
        float hs = listener.current_HomeDeep().deep_start;
        float s = listener.current_HomeDeep().current_deep;
        float H = listener.current_HomeDeep().image_height;
        float HP = listener.current_HomeDeep().container_height;
        float scale = listener.current_HomeDeep().scale;
        // The M-mode factor adds the start depth share to the depth. For example, a depth of 10, a
        // start of 50, an image height of 500, a container height of 400 and scale 1 give (10 + 1)
        // / 400 = 0.0275 cm per pixel.
        float n = (n1 + (s * hs) / H) / HP / scale;

        PercentPoint pp1 = measureM.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureM.getMeasureCell2().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        // In M-mode only the vertical gap is depth; the horizontal gap is time.
        double l_dis = (double) Math.abs(pointF1.y - pointF2.y) * n;

        // Pixels per second along the time axis. For example, width 800 gives 1 and a pixel size
        // of 0.004 s gives 250, so a 100 pixel gap is 0.4 s.
        float pixel_size_t =  2f * listener.current_HomeDeep().container_width / 1600f;
        double time_sec_temp = (double) pixel_size_t /
                listener.current_PUMVelocity().m_pixel_size_sec;

        double delta_x_pixel = Math.abs(measureM.getMeasureCell1().getPercentPoint().x - measureM.getMeasureCell2().getPercentPoint().x)
                * container_width;

        // Points on one vertical line give zero time, so the speed becomes infinite, or NaN when
        // both points coincide.
        double time_sec =  delta_x_pixel / time_sec_temp;
        double speed = l_dis / time_sec;

        return speed;
    }



    private double speedCMperSecond(MeasurePoint measurePoint) {

        boolean reversal = listener.current_PW_UpDown_FlipMode();
        float container_height = listener.current_HomeDeep().container_height;

        float max_value_cms = listener.current_HomeSampleGatePW().max_value_cms;
        int m_nbaseline = listener.current_HomeSampleGatePW().baseline_index + 1;


        float y_cms;

        if (reversal) {
            y_cms = measurePoint.getMeasureCell1().getPercentPoint().y;
            y_cms = y_cms * max_value_cms;
        } else {
            // Apart from a zero height, which gives NaN, this equals max_value_cms * (1 - y), so
            // the top of the container is the maximum.
            y_cms = max_value_cms * (container_height - measurePoint.getMeasureCell1().getPercentPoint().y
                    * container_height) / container_height;
        }

        // The baseline moves in eighths of the scale. For example, a maximum of 80 with
        // baseline_index 3 takes off 4 * 10 = 40.
        y_cms = y_cms - m_nbaseline * (max_value_cms / 8);

        return y_cms;
    }



    private double timeSecondsPW(MeasureHLike measureHLike) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        int nprf = listener.current_HomeSampleGatePW().prf;
        PUDVelocity pudVelocity = listener.current_PUDVelocity();
        int nd_velocity;
        // With no velocity list the step is 1; the index must lie within the list when it is not
        // empty.
        if (pudVelocity.supported_d_velocities.isEmpty()){
            nd_velocity = 1;
        }else {
            nd_velocity = (int) (pudVelocity.supported_d_velocities.get(pudVelocity.current_d_velocity_index).floatValue() * nprf);
        }
        // At least 1 keeps the divisor below from being zero.
        if (nd_velocity < 1)
            nd_velocity = 1;

        float pixel_size_t = 2 * container_width /
                1600;


        // This is pixels per second, pixel_size_t * prf / nd_velocity. For example, a prf of 4000,
        // a step of 40 and width 800 give 100, so 100 pixels is 1 s. A prf of 0 gives an infinite
        // time.
        double time_sec_temp = pixel_size_t / (nd_velocity * (1.0 / nprf));

        double delta_x = Math.abs(measureHLike.getMeasureCell1().getPercentPoint().x -
                measureHLike.getMeasureCell2().getPercentPoint().x) * container_width;

        double time_sec = delta_x / time_sec_temp;

        return time_sec;
    }



    /**
     * Only the vertical gap counts, scaled with the start depth factor.
     */
    private double distanceCM(MeasureVLine measureVLine) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n1 = listener.current_HomeDeep().current_deep;
        float hs = listener.current_HomeDeep().deep_start;
        float n2 = listener.current_HomeDeep().current_deep;
        float H = listener.current_HomeDeep().image_height;
        float HP = listener.current_HomeDeep().container_height;

        float scale = listener.current_HomeDeep().scale;

        float n = (n1 + (n2 * hs) / H) / HP / scale;

        PercentPoint pp1 = measureVLine.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureVLine.getMeasureCell2().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        double l_dis = (double) Math.abs(pointF1.y - pointF2.y) * n;

        return l_dis;
    }



    private double timeSecondsM(MeasureMVLine measureMVLine) {

        // If no stored line has the same index, a new cell is used as the start point.
        MeasureCell measureCell0 = new MeasureCell();
        MeasureCell measureCell = measureMVLine.getMeasureCell1();
        for (MeasureMVLine measureMVLine2 : measureMVLines) {
            if (measureMVLine2.index() == measureMVLine.index()) {
                measureCell0 = measureMVLine2.getMeasureCell1();
                break;
            }
        }

        float container_width = listener.current_HomeDeep().container_width;


        float pixel_size_t = 2 * container_width / 1600;
        double time_sec_temp = (double) pixel_size_t / listener.current_PUMVelocity().m_pixel_size_sec;

        double delta_x_pixel = Math.abs(measureCell0.getPercentPoint().x -
                measureCell.getPercentPoint().x) * container_width;

        double time_sec = delta_x_pixel / time_sec_temp;

        return time_sec;
    }



    private double distanceCM(MeasureMVLine measureMVLine, MeasureCell measureCell0, MeasureCell measureCell) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;
        float n1 = listener.current_HomeDeep().current_deep;
        float hs = listener.current_HomeDeep().deep_start;

        float n2 = listener.current_HomeDeep().current_deep;

        float H = listener.current_HomeDeep().image_height;
        float HP = listener.current_HomeDeep().container_height;
        float scale = listener.current_HomeDeep().scale;

        float n = (n1 + (n2 * hs) / H) / HP / scale;

        PercentPoint pp1 = measureCell0.getPercentPoint();
        PercentPoint pp2 = measureCell.getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        double l_dis = (double) Math.abs(pointF1.y - pointF2.y) * n;

        return l_dis;
    }



    private double timeSecondsM(MeasureHLike measureHLike) {

        float container_width = listener.current_HomeDeep().container_width;

        float pixel_size_t = 2 * container_width / 1600;

        double time_sec_temp = (double) pixel_size_t /
                listener.current_PUMVelocity().m_pixel_size_sec;

        double delta_x_pixel = Math.abs(measureHLike.getMeasureCell1().getPercentPoint().x -
                measureHLike.getMeasureCell2().getPercentPoint().x) * container_width;

        double time_sec = delta_x_pixel / time_sec_temp;
        return time_sec;
    }



    private double distanceMCM(MeasureHLike measureHLike) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        float n1 = listener.current_HomeDeep().current_deep;
        float hs = listener.current_HomeDeep().deep_start;

        float fDeepCur = listener.current_HomeDeep().current_deep;

        float image_height = listener.current_HomeDeep().image_height;
        float container_height1 = listener.current_HomeDeep().container_height;

        float scale = listener.current_HomeDeep().scale;

        float n = (n1 + (fDeepCur * hs) / image_height) / container_height1 / scale;

        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        double l_dis = (double) Math.abs(pointF1.y - pointF2.y) * n;

        return l_dis;
    }



    private double speedM(MeasureHLike measureHLike) {

        //***速度计算才用到
        float container_width = listener.current_HomeDeep().container_width;

        float pixel_size_t = 2 * container_width / 1600;

        double time_sec_temp = (double) pixel_size_t /
                listener.current_PUMVelocity().m_pixel_size_sec;

        double delta_x_pixel = Math.abs(measureHLike.getMeasureCell1().getPercentPoint().x -
                measureHLike.getMeasureCell2().getPercentPoint().x) * container_width;

        double time_sec = delta_x_pixel / time_sec_temp;


        float container_height = listener.current_HomeDeep().container_height;


        float n1 = listener.current_HomeDeep().current_deep;
        float hs = listener.current_HomeDeep().deep_start;
        float fDeepCur = listener.current_HomeDeep().current_deep;
        float image_height = listener.current_HomeDeep().image_height;
        float container_height1 = listener.current_HomeDeep().container_height;
        float scale = listener.current_HomeDeep().scale;
        float n = (n1 + (fDeepCur * hs) / image_height) / container_height1 / scale;

        PercentPoint pp1 = measureHLike.getMeasureCell1().getPercentPoint();
        PercentPoint pp2 = measureHLike.getMeasureCell2().getPercentPoint();

        pointF1.set(container_width * pp1.x, container_height * pp1.y);
        pointF2.set(container_width * pp2.x, container_height * pp2.y);

        double l_dis = (double) Math.abs(pointF1.y - pointF2.y) * n;

        double speed = l_dis / time_sec;

        return speed;

    }



    private double heartRateM(MeasureHLike measureHLike) {

        // 60 over the period, so 0.8 s gives 75 beats per minute; a zero period gives an infinite
        // rate.
        double heartRateM = 60f / timeSecondsM(measureHLike);

        return heartRateM;
    }



    private double speed(MeasureColorVelocity measureColorVelocity) {


        // Reads the current color frame as RGBA, 4 bytes per pixel, row by row; with no frame yet
        // the velocity is 0.
        ByteBuffer buffer = Render2D.showCDataRGBA;
        if (buffer == null) {
            LogUtils.d("ColorVelocity", "Render2D.showCDataRGBA null !");
            return 0.f;
        }


        int width = ControlStub.ControlStubInterface().getImageParameters()
                .getM_ImageWidth(listener.current_showUnit());

        // The image height doubles when the image is not high density, so the y fraction spans
        // twice as many rows.
        int height = ControlStub.ControlStubInterface().getImageParameters()
                .getM_ImageHeight(listener.current_showUnit()) *
                (ControlStub.ControlStubInterface().getImageParameters()
                        .isM_HighDensity(listener.current_showUnit()) ? 1 : 2);

        PercentPoint percentPoint = measureColorVelocity.getMeasureCell1().getPercentPoint();

        // Only the upper bound is clamped; percent points must not be negative, or the offset
        // falls before the buffer.
        int x = (int) (percentPoint.x * width);
        int y = (int) (percentPoint.y * height);
        if (x > (width - 1)) {
            x = width - 1;
        }
        if (y > (height - 1)) {
            y = height - 1;
        }
        // For example, with width 640, x = 10 and y = 2, the offset is (2 * 640 + 10) * 4 = 5160.
        int offsetColor = (y * width + x) * 4;


        int r1 = buffer.get(offsetColor) & 0xFF;
        int g1 = buffer.get(offsetColor + 1) & 0xFF;
        int b1 = buffer.get(offsetColor + 2) & 0xFF;
        int a1 = buffer.get(offsetColor + 3) & 0xFF;
        // A transparent pixel carries no flow color, so it reads as zero velocity.
        if (a1 == 0) {
            return 0.f;
        }

        // compared as an opaque color, like the color map entries
        int cCenter = (0xFF << 24) | (r1 << 16) | (g1 << 8) | b1;

        // The map holds 4 bytes per entry; the first half is the forward direction and the second
        // half the reverse, and only the first three bytes of each entry are compared.
        byte[] ba = DeviceManager.getInstance().getColorMapC();
        int c_all_color_len = ba.length;
        int nColorCnt = c_all_color_len / 4;
        int c_direction_color_len = nColorCnt / 2;

        int nDiffColor = Integer.MAX_VALUE;

        ColorVelocity colorVelocity = DeviceManager.getInstance().getCurColorVelocity();
        int iEquleColorL = 0;

        // The forward search starts at the entry just before the middle of the map and walks
        // toward the start, so i = 0 is the forward entry nearest the middle.
        int iColorForward = c_all_color_len / 2 - 1;
        int i = 0;
        //是否投射正方向	临摹正方向
        boolean bProjectionForward = false;
        edt_forward:
        for (; i < c_direction_color_len; i++) {
            int r = ba[iColorForward - 3] & 0xFF;
            int g = ba[iColorForward - 2] & 0xFF;
            int b = ba[iColorForward - 1] & 0xFF;
            int a = 0xFF;
            int cColorForward = (a << 24) | (r << 16) | (g << 8) | b;

            // Closeness is the difference of the packed ints, so a red difference outweighs any
            // green one and a green difference outweighs any blue one.
            int d_differ = Math.abs(cColorForward - cCenter);
            // A strict comparison keeps the first of equally close entries.
            if (d_differ < nDiffColor) {
                nDiffColor = d_differ;
                iEquleColorL = i;
            }
            if (0 == d_differ) {
                iEquleColorL = i;
                bProjectionForward = true;
                break edt_forward;
            }

            iColorForward -= 4;
        }

        // the reverse half is only searched when no exact forward match was found
        if (!bProjectionForward) {
            // The reverse search starts at the middle and walks toward the end, with j counting on
            // from c_direction_color_len.
            int iColorReverse = c_all_color_len / 2;
            int j = c_direction_color_len;
            edt_reverse:
            for (; j < nColorCnt; j++) {
                int r = ba[iColorReverse] & 0xFF;
                int g = ba[iColorReverse + 1] & 0xFF;
                int b = ba[iColorReverse + 2] & 0xFF;
                int a = 0xFF;
                int cColorReverse = (a << 24) | (r << 16) | (g << 8) | b;

                int d_differ = Math.abs(cColorReverse - cCenter);
                if (d_differ < nDiffColor) {
                    iEquleColorL = j;
                    // An exact match stops the search before nDiffColor is updated.
                    if (0 == d_differ) {
                        break edt_reverse;
                    }
                    nDiffColor = d_differ;
                }

                iColorReverse += 4;
            }
        }

        // an inverted color bar flips the velocity sign
        int iUnConverInvert = 1;
        if (listener.current_ColorBar_Invert()) {
            iUnConverInvert = -1;
        } else {
            iUnConverInvert = 1;
        }

        double fVelocity;
        int theta = measureColorVelocity.getAngle();
        // The angle is held within ±80 degrees so the cosine stays at least about 0.17 and the
        // correction at most about 5.8 times.
        if (theta > 80) {
            theta = 80;
        }
        if (theta < -80) {
            theta = -80;
        }
        double radian = Math.toRadians(theta);
        // Only an exact forward match selects the forward formula. For example, with 128 entries
        // per half, index 32 and 60 degrees, the forward result is 96 / 128 / 0.5 = 1.5 times
        // top(). An empty map leaves c_direction_color_len at 0, so the division gives no finite
        // value.
        if (bProjectionForward) {
            fVelocity = iUnConverInvert * (c_direction_color_len - iEquleColorL) *
                    colorVelocity.top() / c_direction_color_len / Math.cos(radian);
        } else {
            fVelocity = iUnConverInvert * (iEquleColorL - c_direction_color_len) *
                    colorVelocity.bottom() / c_direction_color_len / Math.cos(radian);
        }

        return fVelocity;
    }



    public double angle(MeasureAngle measureAngle) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        PercentPoint h1 = measureAngle.getMeasureCellH1().getPercentPoint();
        PercentPoint h2 = measureAngle.getMeasureCellH2().getPercentPoint();
        PercentPoint v1 = measureAngle.getMeasureCellV1().getPercentPoint();
        PercentPoint v2 = measureAngle.getMeasureCellV2().getPercentPoint();

        pointF1.set(container_width * h1.x, container_height * h1.y);
        pointF2.set(container_width * h2.x, container_height * h2.y);
        pointF3.set(container_width * v1.x, container_height * v1.y);
        pointF4.set(container_width * v2.x, container_height * v2.y);

        PointF pv = MathUtil.GetIntersectionPointF(pointF1, pointF2, pointF3, pointF4);
        float fVertex_angle = MathUtil.degreeCAB(pv, pointF2, pointF4);
        // A negative angle is moved up by one turn, so -30 becomes 330.
        if (fVertex_angle < 0) {
            fVertex_angle += 360;
        }

        return fVertex_angle;
    }


    private double angle_alpha(MeasureHIP measureHIP) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        PercentPoint h1 = measureHIP.getMeasureCellH1().getPercentPoint();
        PercentPoint h2 = measureHIP.getMeasureCellH2().getPercentPoint();
        PercentPoint a1 = measureHIP.getMeasureCellA1().getPercentPoint();
        PercentPoint a2 = measureHIP.getMeasureCellA2().getPercentPoint();

        pointF1.set(container_width * h1.x, container_height * h1.y);
        pointF2.set(container_width * h2.x, container_height * h2.y);
        pointF3.set(container_width * a1.x, container_height * a1.y);
        pointF4.set(container_width * a2.x, container_height * a2.y);

        PointF pv = MathUtil.GetIntersectionPointF(pointF1, pointF2, pointF3, pointF4);

        double fVertex_angle = 0;
        // A smaller y is higher on screen, so the point order is chosen by whether H2 lies above
        // the vertex, and the absolute value is taken.
        if (pointF2.y < pv.y) {
            fVertex_angle = Math.abs(MathUtil.degreeCAB(pv, pointF4, pointF2));
        } else {
            fVertex_angle = Math.abs(MathUtil.degreeCAB(pv, pointF2, pointF4));
        }

        return fVertex_angle;
    }

    private double angle_beta(MeasureHIP measureHIP) {

        float container_height = listener.current_HomeDeep().container_height;
        float container_width = listener.current_HomeDeep().container_width;

        PercentPoint h1 = measureHIP.getMeasureCellH1().getPercentPoint();
        PercentPoint h2 = measureHIP.getMeasureCellH2().getPercentPoint();
        PercentPoint b1 = measureHIP.getMeasureCellB1().getPercentPoint();
        PercentPoint b2 = measureHIP.getMeasureCellB2().getPercentPoint();

        pointF1.set(container_width * h1.x, container_height * h1.y);
        pointF2.set(container_width * h2.x, container_height * h2.y);
        pointF5.set(container_width * b1.x, container_height * b1.y);
        pointF6.set(container_width * b2.x, container_height * b2.y);

        PointF pv = MathUtil.GetIntersectionPointF(pointF1, pointF2, pointF5, pointF6);

        float fVertex_angle = 0;    // 交点到后点与基线为零的角度值

        // A negative angle is raised by half a turn, keeping it between the two lines.
        if (MathUtil.degreeCAB(pv, pointF6, pointF2) < 0) {
            fVertex_angle = MathUtil.degreeCAB(pv, pointF6, pointF2) + 180;
        } else {
            fVertex_angle = MathUtil.degreeCAB(pv, pointF6, pointF2);
        }

        // When B1 lies above B2 the supplement is taken, so 30 becomes 150.
        if (pointF5.y < pointF6.y) {
            fVertex_angle = 180 - fVertex_angle;
        }

        return fVertex_angle;
    }
}
