/*
 * Raw detector output: box corners packed four ints per box, axis points, and the count of boxes
 * in use; getMaxBoxIndex picks the largest box by area.
 */
package com.selletix.android.pu.Stub.ImageDataStub.SonoCpi;

public class SonoCpiPlaqueOutputData {
    public int detectedNum;
    public int[] boxDataList = new int[10 * 4];//10 x1y1 x2y2 左上角 右下角
    public int[] diameterPointList = new int[20 * 4];//长轴的2坐标 短轴的2坐标

    public int getMaxBoxIndex() {
        int index = 0;
        int maxArea = 0;
        for (int i = 0; i < detectedNum; i++) {
            int x1 = boxDataList[i * 4 + 0];
            int y1 = boxDataList[i * 4 + 1];
            int x2 = boxDataList[i * 4 + 2];
            int y2 = boxDataList[i * 4 + 3];
            int area = (x2 - x1) * (y2 - y1);
            // Strict greater-than keeps the first of equal areas; with no boxes, or all areas
            // zero, index 0 is returned.
            if (area > maxArea) {
                maxArea = area;
                index = i;
            }
        }
        return index;
    }
}
