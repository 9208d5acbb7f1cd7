// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

/** The chart's description; the stand-in charts carry no description text. */
public class Description extends ComponentBase {
}
