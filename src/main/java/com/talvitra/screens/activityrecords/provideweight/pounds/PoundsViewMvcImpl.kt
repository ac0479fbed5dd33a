/*
 * Reuses the kilogram screen's layout and button ids for pounds. The same four step buttons report
 * signed pound changes to listeners, and bindWeight fills the value through the pound format
 * string.
 */
package com.talvitra.screens.activityrecords.provideweight.pounds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.listener.ListenerSupport
import app.weight.WeightValue
import com.talvitra.R

class PoundsViewMvcImpl(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<PoundsViewMvc.Listener>(), PoundsViewMvc {

    /**
     * Same layout as the kilogram screen; only the format string and the change type differ.
     */
    override val view: View = inflater.inflate(R.layout.screen_provide_weight, parent, false)

    private val weightText: TextView = findViewById(R.id.provide_weight_value)

    init {
        // Each click wraps that button's pounds in a new PoundsValue for every registered
        // listener.
        mapOf(R.id.provide_weight_minus_ten to -10F, R.id.provide_weight_minus_one to -1F, R.id.provide_weight_plus_one to 1F, R.id.provide_weight_plus_ten to 10F)
            .forEach { (id, pounds) ->
                findViewById<View>(id).setOnClickListener { listeners.forEach { it.onWeightModified(WeightValue.PoundsValue.create(pounds)) } }
            }
        findViewById<View>(R.id.provide_weight_done).setOnClickListener { listeners.forEach { it.onDoneClicked() } }
    }

    override fun bindWeight(weight: WeightValue) {
        weightText.text = getString(R.string.provide_weight_lb_format, weight.value)
    }
}
