package com.talvitra.shapeganicui

import android.content.Context
import android.util.AttributeSet

/**
 * The box that stands for a group of [CheckBox]es: its owner sets it Selected when all of them
 * are, PartiallySelected when some are and Unselected when none is, and its description tells how
 * many are selected. It is not a [CheckBox] itself, so it is not counted among them.
 */
class CheckBoxReduced @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : OptionRow(context, attrs, defStyleAttr)
