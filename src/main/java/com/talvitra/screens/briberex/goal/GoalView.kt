/*
 * The goal step's view: the shared choice view with the goal title and one radio button for each
 * entry of the goals string array.
 */
package com.talvitra.screens.briberex.goal

import android.view.LayoutInflater
import android.view.ViewGroup
import com.talvitra.R
import com.talvitra.screens.briberex.ChoiceView
import com.talvitra.screens.briberex.ChoiceViewMvc

/** The set-up's goal step: lose or gain weight. */
interface GoalViewMvc : ChoiceViewMvc

class GoalView(inflater: LayoutInflater, parent: ViewGroup?) :
    ChoiceView(inflater, parent, R.string.briberex_goal_title, R.array.briberex_goals), GoalViewMvc
