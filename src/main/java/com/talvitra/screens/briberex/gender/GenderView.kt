/*
 * The gender step's view: the shared choice view with the gender title and one radio button for
 * each entry of the genders string array.
 */
package com.talvitra.screens.briberex.gender

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.ChoiceView
import com.talvitra.screens.briberex.ChoiceViewMvc

/** The set-up's gender step. */
interface GenderViewMvc : ChoiceViewMvc

class GenderView(inflater: LayoutInflater, parent: ViewGroup?) :
    ChoiceView(inflater, parent, R.string.briberex_gender_title, R.array.briberex_genders), GenderViewMvc
