/*
 * The weight step's view: it steps by 1 and 10 each way, with buttons labelled +1, +10, -1 and
 * -10.
 */
package com.talvitra.screens.briberex.weight

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's weight step, in kilograms. */
interface WeightViewMvc : StepViewMvc

class WeightView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_weight_title, 1f, 10f), WeightViewMvc
