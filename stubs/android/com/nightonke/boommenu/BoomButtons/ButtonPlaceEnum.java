// Stand-in for boommenu (com.nightonke.boommenu), written from the app's calls.
package com.nightonke.boommenu.BoomButtons;

/** How the menu's buttons are placed: HAM_3 is three stacked full-width buttons. */
public enum ButtonPlaceEnum {
    HAM_3
}
