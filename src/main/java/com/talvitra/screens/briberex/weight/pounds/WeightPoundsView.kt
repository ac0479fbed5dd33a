/*
 * Pairs the pounds weight step's marker interface with its view, a plain StepView built from the
 * weight title and the fixed floats 1f and 10f. WeightPoundsFragment creates it.
 */
package com.talvitra.screens.briberex.weight.pounds

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's weight step, in pounds. */
interface WeightPoundsViewMvc : StepViewMvc

class WeightPoundsView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_weight_title, 1f, 10f), WeightPoundsViewMvc
