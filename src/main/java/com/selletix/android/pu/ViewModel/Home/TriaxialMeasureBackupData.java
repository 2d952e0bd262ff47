/*
 * Keeps the latest measure result and at most two curves tagged with their frame, so a curve can
 * be found again by frame. A non-null result replaces the old one and drops earlier curves. A
 * third curve pushes out the oldest, and two curves on the same frame clear everything.
 */
package com.selletix.android.pu.ViewModel.Home;

import com.selletix.android.pu.Model.Measure.IMeasure;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;

import java.util.ArrayList;
import java.util.List;

public class TriaxialMeasureBackupData {

    private PUMeasureResult measureResult;

    private List<TempCurve> measureCurves = new ArrayList<>();

    public  PUMeasureResult getMeasureResult(){
        return measureResult;
    }

    public void addMeasure(PUMeasureResult result, IMeasure measureCurve, int currentFrame) {

        if(result != null){
            measureResult = result;
            measureCurves.clear();
        }

        TempCurve curve = new TempCurve();
        curve.setMeasureCurve(measureCurve);
        curve.setCurrentFrame(currentFrame);
        measureCurves.add(curve);

        // Keeps only the newest two curves.
        if(measureCurves.size() > 2){
            measureCurves.remove(0);
        }
        // Two curves on one frame wipe the result too, so getMeasureResult() returns null
        // afterward.
        if(measureCurves.size() == 2){
            if(measureCurves.get(0).currentFrame == measureCurves.get(1).currentFrame){
                clear();
            }
        }

    }

    /**
     * Returns the first curve on that frame, or null when none matches.
     */
    public IMeasure getMeasureCurve(int currentFrame){
        for (int i = 0; i < measureCurves.size(); i++) {
            if(measureCurves.get(i).currentFrame == currentFrame){
                return measureCurves.get(i).getMeasureCurve();
            }
        }
        return null;
    }
    /**
     * The result's index is one above the given index: index 0 matches a result with index 1.
     */
    public void clearIfMarchIndex(int index){
        if(measureResult != null && measureResult.getIndex() == (index + 1)){
            clear();
        }
    }

    public void clear() {
        measureResult = null;
        measureCurves.clear();
    }

    /**
     * Inner, non-static class, so each instance is bound to an enclosing
     * TriaxialMeasureBackupData.
     */
    public  class TempCurve{

        private IMeasure measureCurve;

        public IMeasure getMeasureCurve() {
            return measureCurve;
        }
        public void setMeasureCurve(IMeasure measureCurve) {
            this.measureCurve = measureCurve;
        }

        private int currentFrame;

        public int getCurrentFrame() {
            return currentFrame;
        }

        public void setCurrentFrame(int currentFrame) {
            this.currentFrame = currentFrame;
        }
    }


}
