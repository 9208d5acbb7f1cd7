/*
 * Pairs an identifier with display text for one spinner entry; the no-argument constructor leaves
 * both null for code that fills them through setters, while the other sets both at once.
 */
package com.welratec.btrackmanager.model;

public class SpinnerItem {

    private String spinnerId;
    private String spinnerText;

    public SpinnerItem() {
    }

    public SpinnerItem(String spinnerId, String spinnerText) {
        this.spinnerId = spinnerId;
        this.spinnerText = spinnerText;
    }

    public String getSpinnerId() {
        return spinnerId;
    }

    public void setSpinnerId(String spinnerId) {
        this.spinnerId = spinnerId;
    }

    public String getSpinnerText() {
        return spinnerText;
    }

    public void setSpinnerText(String spinnerText) {
        this.spinnerText = spinnerText;
    }
}
