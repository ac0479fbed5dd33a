/*
 * Contract between the body-weight dashboard view and its controller: the view reports
 * up-navigation, create and share clicks to registered listeners, and the controller pushes menu,
 * overlay, progress and date-label state back.
 */
package com.talvitra.screens.bodyweight

import app.ui.listener.Listenable
import weight.WeightAvailability

interface BodyWeightViewMvc : Listenable<BodyWeightViewMvc.ViewListener> {

    interface ViewListener {

        fun onNavigateUp()
        fun onCreateBodyWeight()
        fun onShareBodyWeights()
    }

    fun setMenuAvailabilityState(availability: WeightAvailability)
    fun setOverlayAvailabilityState(availability: WeightAvailability)
    fun showProgress()
    fun hideProgress()
    fun setSelectedDateLabelText(selectedDateLabel: String)
}
