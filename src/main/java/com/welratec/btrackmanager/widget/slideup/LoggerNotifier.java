package com.welratec.btrackmanager.widget.slideup;

/**
 * Told how much of the panel is hidden while it is dragged, from 0 (fully shown) to 100.
 */
interface LoggerNotifier {

    void notifyPercentChanged(float percent);
}
