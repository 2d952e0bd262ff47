/*
 * Limits int values annotated with it, such as the argument of setMeasureState, to the three
 * MeasureDrawPath adjusting states; checked only at source level.
 */
package com.selletix.android.pu.Model.Measure.drawpath;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MeasureDrawPath.ADJUSTING_START_P, MeasureDrawPath.ADJUSTING_PATH_P, MeasureDrawPath.ADJUSTING_END_P})
@Retention(RetentionPolicy.SOURCE)
public @interface DrawPathState {
}
