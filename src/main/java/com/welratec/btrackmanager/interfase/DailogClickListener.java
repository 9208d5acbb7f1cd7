/*
 * A callback pair that a dialog owner implements to react to save and cancel.
 */
package com.welratec.btrackmanager.interfase;

public interface DailogClickListener {


     void onSaveClick();

      void onCancelClick();

}
