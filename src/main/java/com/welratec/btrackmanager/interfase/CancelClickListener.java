/*
 * A single callback contract for reacting to a cancel action.
 */
package com.welratec.btrackmanager.interfase;

public interface CancelClickListener {

    void onCancelClick();

}
