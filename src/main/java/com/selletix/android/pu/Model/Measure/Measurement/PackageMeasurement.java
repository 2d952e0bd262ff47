/*
 * Holds a list of MeasMeasurement objects, with no members to reach it.
 */
package com.selletix.android.pu.Model.Measure.Measurement;

import java.util.List;

public class PackageMeasurement {
    private List<MeasMeasurement> m_MeasMeasurements;
}
