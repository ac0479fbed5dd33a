/*
 * The height step's view in feet: it steps by 0.1 and 1 each way, with buttons labelled +0.1, +1,
 * -0.1 and -1.
 */
package com.talvitra.screens.briberex.height.feet

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's height step, in feet. */
interface HeightFeetViewMvc : StepViewMvc

class HeightFeetView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_height_title, 0.1f, 1f), HeightFeetViewMvc
