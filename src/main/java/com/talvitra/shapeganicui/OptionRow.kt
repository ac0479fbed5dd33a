package com.talvitra.shapeganicui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.checkbox.MaterialCheckBox
import com.talvitra.R

/**
 * A clickable row of a check mark beside a description and, below it, a secondary description.
 * The check mark only shows [optionState]; the row takes the clicks.
 */
abstract class OptionRow(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val checkMark = MaterialCheckBox(context).apply {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    private val descriptionView = TextView(context).apply {
        setTextAppearance(android.R.style.TextAppearance_Medium)
    }
    private val secondaryDescriptionView = TextView(context).apply {
        setTextAppearance(android.R.style.TextAppearance_Small)
    }

    /**
     * What the row stands for, e.g. a category name.
     */
    var description: CharSequence
        get() = descriptionView.text
        set(value) {
            descriptionView.text = value
        }

    /**
     * A second line under the description, e.g. how many records a category holds; hidden while
     * empty.
     */
    var secondaryDescription: CharSequence
        get() = secondaryDescriptionView.text
        set(value) {
            secondaryDescriptionView.text = value
            secondaryDescriptionView.visibility = if (value.isEmpty()) GONE else VISIBLE
        }

    /**
     * Selected and Unselected show a checked and an empty box, PartiallySelected an indeterminate
     * one. Setting the same state again changes nothing.
     */
    var optionState: CheckBox.OptionState = CheckBox.OptionState.Selected
        set(value) {
            if (field == value) return
            field = value
            showOptionState(value)
            onOptionStateChanged(value)
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        isFocusable = true
        val padding = (resources.displayMetrics.density * 12).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(descriptionView)
            addView(secondaryDescriptionView)
        }
        addView(checkMark)
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        val styled = context.obtainStyledAttributes(attrs, R.styleable.OptionRow, defStyleAttr, 0)
        description = styled.getText(R.styleable.OptionRow_optionDescription) ?: ""
        secondaryDescription = styled.getText(R.styleable.OptionRow_optionSecondaryDescription) ?: ""
        styled.recycle()
        showOptionState(optionState)
    }

    /**
     * Called after [optionState] took a new value.
     */
    protected open fun onOptionStateChanged(optionState: CheckBox.OptionState) = Unit

    private fun showOptionState(optionState: CheckBox.OptionState) {
        checkMark.checkedState = when (optionState) {
            CheckBox.OptionState.Selected -> MaterialCheckBox.STATE_CHECKED
            CheckBox.OptionState.Unselected -> MaterialCheckBox.STATE_UNCHECKED
            CheckBox.OptionState.PartiallySelected -> MaterialCheckBox.STATE_INDETERMINATE
        }
        isSelected = optionState == CheckBox.OptionState.Selected
    }
}
