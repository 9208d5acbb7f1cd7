// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/** The chart's legend switch; the stand-in charts draw no legend. */
public class Legend extends ComponentBase {
}
