/*
 * Contract between the body-weight period screen's view and its fragment: the fragment pushes in
 * the period list, the minimum and maximum, the progression and the availability, and the view
 * reports the chosen interval to registered Listener objects.
 */
package com.talvitra.screens.bodyweight.zalvadex

import weight.WeightAvailability
import com.talvitra.bodyweight.BodyWeight
import app.bodyweight.model.ExtremumItem
import app.bodyweight.model.PeriodFilter
import app.bodyweight.model.ProgressionRange
import app.ui.listener.Listenable

interface ZalvaDexViewMvc : Listenable<ZalvaDexViewMvc.Listener> {

    interface Listener {
        fun onIntervalSelected(interval: PeriodFilter)
    }

    suspend fun bindBodyWeights(bodyWeights: List<BodyWeight>)

    fun showBodyWeightMin(bodyWeight: ExtremumItem)

    fun showProgression(bodyWeightProgression: ProgressionRange)

    fun showAvailability(availability: WeightAvailability)

    fun showBodyWeightMax(bodyWeight: ExtremumItem)

}
