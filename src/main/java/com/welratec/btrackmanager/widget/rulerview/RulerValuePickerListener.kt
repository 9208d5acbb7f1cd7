package com.welratec.btrackmanager.widget.rulerview

/**
 * Told about RulerValuePicker changes: onIntermediateValueChange while the ruler moves, and
 * onValueChange once it has settled on a notch.
 */
interface RulerValuePickerListener {

    fun onValueChange(value: Int)

    fun onIntermediateValueChange(selectedValue: Int)
}
