package com.selletix.android.pu.Model.Measure.simpsontrace;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * 用于控制辛普逊法线段调节的时候，需要注意的事项，在哪进行的
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SimpsonTraceState {
}
