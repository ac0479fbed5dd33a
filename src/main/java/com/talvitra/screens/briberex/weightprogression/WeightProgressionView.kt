/*
 * Pairs the kilogram weekly-change step's marker interface with its view, a StepView built from
 * the progression title and the floats 0.1f and 0.5f. WeightProgressionFragment creates it.
 */
package com.talvitra.screens.briberex.weightprogression

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's weekly weight change step, in kilograms. */
interface WeightProgressionViewMvc : StepViewMvc

class WeightProgressionView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_weight_progression_title, 0.1f, 0.5f), WeightProgressionViewMvc
