/*
 * Common view of a measurement: its index, sub-index, UUID, form and shown unit.
 */
package com.selletix.android.pu.Model.Measure;

import java.util.UUID;

public interface IMeasure {
    int index();

    int sub_index();

    UUID uuid();

    Measures.MeasurementType measure_form();

    int current_showUnit();
}
