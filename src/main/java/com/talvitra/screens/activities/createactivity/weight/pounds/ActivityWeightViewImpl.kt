/*
 * Inflates the pounds weight layout, fills its name, description and weight fields from an
 * ActivityAggregated, and turns clicks into Listener callbacks. The four step buttons send a fixed
 * step of plus or minus one or ten pounds through onWeightModified. The view keeps no weight of
 * its own, so the number shown changes only when bindActivity is called again. Listener
 * registration comes from ListenerSupport.
 */
package com.talvitra.screens.activities.createactivity.weight.pounds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talvitra.R
import com.talvitra.activity.imperialunits.ActivityAggregated
import app.ui.listener.ListenerSupport
import app.weight.WeightValue

class ActivityWeightViewImpl(inflater: LayoutInflater, parent: ViewGroup?)
    : ListenerSupport<ActivityWeightViewMvc.Listener>(), ActivityWeightViewMvc {

    /**
     * attachToRoot is false, so the caller decides where this root view is attached.
     */
    private val rootView: View =
        inflater.inflate(R.layout.fragment_create_activity_weight, parent, false)
    private val toolbar: Toolbar = findViewById(R.id.toolbar)

    private val nameText: TextView = findViewById(R.id.name_edittext)
    private val descriptionText: TextView = findViewById(R.id.description_edittext)
    private val weightText: TextView = findViewById(R.id.weight_text)
    private val backButton: View = findViewById(R.id.back_button)
    private val forwardButton: View = findViewById(R.id.forward_button)
    /**
     * These getters look the button up on each access rather than caching it; the init block reads
     * each one once.
     */
    private val resetButton: View
        get() = findViewById(R.id.reset_button)

    private val plusOneButton: View
        get() = findViewById(R.id.weight_plus_one_button)

    private val plusTenButton: View
        get() = findViewById(R.id.weight_plus_ten_button)

    private val minusOneButton: View
        get() = findViewById(R.id.weight_minus_one_button)

    private val minusTenButton: View
        get() = findViewById(R.id.weight_minus_ten_button)

    override fun bindActivity(activity: ActivityAggregated) {
        nameText.text = activity.name
        descriptionText.text = activity.description
        // toInt truncates toward zero, so a stored 152.9 shows as "152".
        weightText.text = activity.weight.value.toInt().toString()
    }

    /**
     * This block sits after the cached view fields, whose initializers run in source order, so
     * those fields are set before their listeners are attached here.
     */
    init {
        toolbar.setNavigationOnClickListener { notifyClose() }
        backButton.setOnClickListener { notifyNavigateBack() }
        forwardButton.setOnClickListener { notifyNavigateForward() }
        plusOneButton.setOnClickListener { increaseWeightByOne() }
        plusTenButton.setOnClickListener { increaseWeightByTen() }
        minusOneButton.setOnClickListener { decreaseWeightByOne() }
        minusTenButton.setOnClickListener { decreaseWeightByTen() }
        resetButton.setOnClickListener { notifyReset() }
    }

    override val view: View get() = rootView

    private fun increaseWeightByOne() {
        // Each step is built with create, so a plus-one tap sends 1 pound and a minus-ten tap
        // sends -10.
        notifyWeightModified(WeightValue.PoundsValue.create(1f))
    }

    private fun increaseWeightByTen() {
        notifyWeightModified(WeightValue.PoundsValue.create(10f))
    }

    private fun decreaseWeightByOne() {
        notifyWeightModified(WeightValue.PoundsValue.create(-1f))
    }

    private fun decreaseWeightByTen() {
        notifyWeightModified(WeightValue.PoundsValue.create(-10f))
    }

    private fun notifyNavigateBack() {
        listeners.forEach { it.onNavigateBackClicked() }
    }

    private fun notifyNavigateForward() {
        listeners.forEach { it.onNavigateForwardClicked() }
    }

    private fun notifyClose() {
        listeners.forEach { it.onCloseClicked() }
    }

    /**
     * Every registered listener gets the same change instance, in the order ListenerSupport keeps
     * them.
     */
    private fun notifyWeightModified(change: WeightValue.PoundsValue) {
        listeners.forEach { it.onWeightModified(change) }
    }

    private fun notifyReset() {
        listeners.forEach { it.onResetClicked() }
    }
}
