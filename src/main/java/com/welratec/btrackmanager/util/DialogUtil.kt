/*
 * Shows themed platform AlertDialogs and reports the user's button choice back through small
 * callback interfaces nested in the same object. Every dialog is built with the MyDialogStyle
 * theme and shown at once. Its own click handler runs the caller's callback first and then
 * dismisses it. Each kind of dialog comes as a pair of overloads: one takes an explicit cancelable
 * flag and one keeps the builder's default. A null callback is allowed, in which case the buttons
 * only close the dialog.
 */
package com.welratec.btrackmanager.util

import android.app.AlertDialog
import android.content.Context

import com.welratec.btrackmanager.R

object DialogUtil {


    fun showSingleButtonDialog(
        context: Context,
        title: String,
        message: String,
        btnText: String,
        isCancelable: Boolean,
        alertDialogInterface: AlertButtonDialogInterface?
    ) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(isCancelable)
        // The single button sits in the negative slot, so callers receive its tap through
        // negativeButtonPressed.
        builder.setNegativeButton(btnText) { dialog, which ->
            alertDialogInterface?.negativeButtonPressed()
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Without setCancelable the builder stays cancelable, so the dialog can be cancelled, for
     * example with the back button, and no cancel listener is set, so no callback runs in that
     * case.
     */
    fun showSingleButtonDialog(
        context: Context,
        title: String,
        message: String,
        btnText: String,
        alertDialogInterface: AlertButtonDialogInterface?
    ) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(btnText) { dialog, which ->
            alertDialogInterface?.negativeButtonPressed()
            dialog.dismiss()
        }
        builder.create().show()
    }

    fun showMultipleButtonDialog(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        isCancelable: Boolean,
        alertDialogInterface: AlertButtonsDialogInterface?
    ) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        // With isCancelable false the user can only leave through one of the two buttons, so one
        // of the two callbacks is reached.
        builder.setCancelable(isCancelable)
        builder.setNegativeButton(negativeText) { dialog, which ->
            alertDialogInterface?.negativeButtonPressed()
            dialog.dismiss()
        }
        builder.setPositiveButton(positiveText) { dialog, which ->
            alertDialogInterface?.positiveButtonPressed()
            dialog.dismiss()
        }
        builder.create().show()
    }

    fun showMultipleButtonDialog(
        context: Context,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        alertDialogInterface: AlertButtonsDialogInterface?
    ) {
        val builder = AlertDialog.Builder(context, R.style.MyDialogStyle)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(negativeText) { dialog, which ->
            alertDialogInterface?.negativeButtonPressed()
            dialog.dismiss()
        }
        builder.setPositiveButton(positiveText) { dialog, which ->
            alertDialogInterface?.positiveButtonPressed()
            dialog.dismiss()
        }
        builder.create().show()
    }


    fun singleSelectionDialog(
        context: Context,
        title: String,
        positiveText: String,
        negativeText: String,
        data: Array<String>,
        isCancelable: Boolean,
        alertDialogInterface: singleSelectionDialogInterface?
    ) {
        // Passing -1 to setSingleChoiceItems leaves no item checked at first, and the null item
        // listener means a tap only moves the check mark; the choice is read only when the
        // positive button is pressed.
        AlertDialog.Builder(context, R.style.MyDialogStyle)
            .setCancelable(isCancelable)
            .setTitle(title)
            .setSingleChoiceItems(data, -1, null)
            .setPositiveButton(positiveText) { dialog, id ->
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                // If nothing was tapped, checkedItemPosition is ListView.INVALID_POSITION (-1), so
                // for a three-item data array the callback receives 0, 1, 2 or -1.
                alertDialogInterface?.positiveButtonPressed(selectedPosition)
                dialog.dismiss()
            }
            .setNegativeButton(negativeText) { dialog, id ->
                alertDialogInterface?.negativeButtonPressed()
                dialog.dismiss()
            }
            .show()

    }

    /**
     * Same flow as the overload above but with the builder's default cancelable setting, so
     * cancelling closes the dialog without calling either callback.
     */
    fun singleSelectionDialog(
        context: Context,
        title: String,
        positiveText: String,
        negativeText: String,
        data: Array<String>,
        alertDialogInterface: singleSelectionDialogInterface?
    ) {
        AlertDialog.Builder(context, R.style.MyDialogStyle)
            .setTitle(title)
            .setSingleChoiceItems(data, -1, null)
            .setPositiveButton(positiveText) { dialog, id ->
                val selectedPosition = (dialog as AlertDialog).listView.checkedItemPosition
                alertDialogInterface?.positiveButtonPressed(selectedPosition)
                dialog.dismiss()
            }
            .setNegativeButton(negativeText) { dialog, id ->
                alertDialogInterface?.negativeButtonPressed()
                dialog.dismiss()
            }
            .show()

    }

    /**
     * The position is the index into the data array given to singleSelectionDialog, or -1 when the
     * user confirmed without selecting anything.
     */
    interface singleSelectionDialogInterface {
        fun positiveButtonPressed(position: Int)

        fun negativeButtonPressed()
    }

    interface AlertButtonDialogInterface {
        fun negativeButtonPressed()
    }

    interface AlertButtonsDialogInterface {
        fun positiveButtonPressed()

        fun negativeButtonPressed()
    }

}
