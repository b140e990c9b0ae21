/*
 * Stand-in for MPAndroidChart's PieData (the library is not served by a registry here).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieData {
    private final List<IPieDataSet> dataSets = new ArrayList<>();

    public PieData(IPieDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<IPieDataSet> getDataSets() {
        return dataSets;
    }
}
