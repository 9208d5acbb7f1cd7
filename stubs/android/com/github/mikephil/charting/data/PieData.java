// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** A pie has one data set. */
public class PieData extends ChartData<PieDataSet> {

    public PieData() {
        super(new ArrayList<PieDataSet>());
    }

    public void setDataSet(PieDataSet dataSet) {
        dataSets.clear();
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public PieDataSet getDataSet() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }
}
