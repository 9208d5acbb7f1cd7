// Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.animation;

/** Easing names the app passes to animateY; the stand-in charts draw at once. */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
