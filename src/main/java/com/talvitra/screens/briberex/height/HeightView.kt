/*
 * The height step's view in centimetres: it steps by 1 and 10 each way, with buttons labelled +1,
 * +10, -1 and -10.
 */
package com.talvitra.screens.briberex.height

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.StepView
import com.talvitra.screens.briberex.StepViewMvc

/** The set-up's height step, in centimetres. */
interface HeightViewMvc : StepViewMvc

class HeightView(inflater: LayoutInflater, parent: ViewGroup?) :
    StepView(inflater, parent, R.string.briberex_height_title, 1f, 10f), HeightViewMvc
