// Stand-in for boommenu (com.nightonke.boommenu), written from the app's calls.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.FrameLayout;

/** One button of the shown menu. */
public class BoomButton extends FrameLayout {

    protected BoomButton(Context context) {
        super(context);
    }
}
