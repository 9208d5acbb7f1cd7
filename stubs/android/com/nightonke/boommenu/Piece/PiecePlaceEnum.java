// Stand-in for boommenu (com.nightonke.boommenu), written from the app's calls.
package com.nightonke.boommenu.Piece;

/** How the pieces sit on the button: HAM_3 is three stacked bars. */
public enum PiecePlaceEnum {
    HAM_3
}
