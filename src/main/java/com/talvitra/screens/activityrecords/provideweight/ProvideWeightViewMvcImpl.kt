/*
 * Inflates the provide-weight layout and turns its four step buttons into signed kilogram changes
 * for listeners, plus a done button. The shown value changes only through bindWeight.
 */
package com.talvitra.screens.activityrecords.provideweight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import app.weight.Weight
import com.talvitra.R

class ProvideWeightViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<ProvideWeightViewMvc.Listener>(), ProvideWeightViewMvc {

    override val view: View = inflater.inflate(R.layout.screen_provide_weight, parent, false)

    private val weightText: TextView = findViewById(R.id.provide_weight_value)

    init {
        // Buttons map to steps in kilograms: ten down, one down, one up and ten up. Each click
        // builds a new Weight.Change.
        mapOf(R.id.provide_weight_minus_ten to -10F, R.id.provide_weight_minus_one to -1F, R.id.provide_weight_plus_one to 1F, R.id.provide_weight_plus_ten to 10F)
            .forEach { (id, kilograms) ->
                findViewById<View>(id).setOnClickListener { listeners.forEach { it.onWeightModified(Weight.Change.of(kilograms)) } }
            }
        findViewById<View>(R.id.provide_weight_done).setOnClickListener { listeners.forEach { it.onDoneClicked() } }
    }

    override fun bindWeight(weight: Weight) {
        // weight.value is put through the kilogram format string as it is.
        weightText.text = getString(R.string.provide_weight_kg_format, weight.value)
    }
}
