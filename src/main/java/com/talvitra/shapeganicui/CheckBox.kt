package com.talvitra.shapeganicui

import android.content.Context
import android.util.AttributeSet

/**
 * A category that the user selects or leaves out, e.g. one kind of records of a backup. It starts
 * Selected.
 */
class CheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : OptionRow(context, attrs, defStyleAttr) {

    /**
     * Selected or Unselected for a single category; PartiallySelected is the state of a box that
     * stands for several (CheckBoxReduced).
     */
    sealed interface OptionState {
        data object Selected : OptionState
        data object Unselected : OptionState
        data object PartiallySelected : OptionState
    }

    private var optionStateChangedListener: ((OptionState) -> Unit)? = null

    /**
     * [listener] hears every change of [optionState], whether from a click or set by code.
     */
    fun setOnOptionStateChangedListener(listener: (OptionState) -> Unit) {
        optionStateChangedListener = listener
    }

    /**
     * Selected becomes Unselected; any other state becomes Selected.
     */
    fun toggle() {
        optionState = if (optionState is OptionState.Selected) {
            OptionState.Unselected
        } else {
            OptionState.Selected
        }
    }

    /**
     * Answers a click on the box: the same as [toggle].
     */
    fun reset() {
        toggle()
    }

    override fun onOptionStateChanged(optionState: OptionState) {
        optionStateChangedListener?.invoke(optionState)
    }
}
