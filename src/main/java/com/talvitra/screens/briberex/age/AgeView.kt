/*
 * The age step's view: it steps by 1 and 10 each way, with buttons labelled +1, +10, -1 and -10.
 */
package com.talvitra.screens.briberex.age

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's age step, in years. */
interface AgeViewMvc : StepViewMvc

class AgeView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_age_title, 1f, 10f), AgeViewMvc
