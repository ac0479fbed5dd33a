package com.talvitra.screens.briberex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import app.ui.listener.Listenable
import app.ui.listener.ListenerSupport
import com.talvitra.R
import java.text.DecimalFormat

/**
 * A step of the daily goal's set-up that steps one value of the profile: the value, its step
 * buttons (a small and a large step each way) and the way on.
 */
interface StepViewMvc : Listenable<StepViewMvc.Listener> {

    fun bindValue(value: String)

    interface Listener {
        /** One press of a step button: the signed step, in the unit the step shows. */
        fun onStepClicked(step: Float)
        fun onNextClicked()
    }
}

/** [StepViewMvc] titled [title], stepping by [smallStep] and [largeStep] each way. */
open class StepView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    @StringRes title: Int,
    smallStep: Float,
    largeStep: Float,
) : ListenerSupport<StepViewMvc.Listener>(), StepViewMvc {

    override val view: View = inflater.inflate(R.layout.view_briberex_step, parent, false)
    private val valueText: TextView = findViewById(R.id.briberex_step_value)

    init {
        findViewById<TextView>(R.id.briberex_step_title).setText(title)
        val label = DecimalFormat("+0.##;-0.##")
        mapOf(
            R.id.briberex_step_minus_large to -largeStep, R.id.briberex_step_minus to -smallStep,
            R.id.briberex_step_plus to smallStep, R.id.briberex_step_plus_large to largeStep,
        ).forEach { (id, step) ->
            findViewById<Button>(id).apply {
                text = label.format(step)
                setOnClickListener { listeners.forEach { it.onStepClicked(step) } }
            }
        }
        findViewById<View>(R.id.briberex_step_next).setOnClickListener { listeners.forEach { it.onNextClicked() } }
    }

    override fun bindValue(value: String) {
        valueText.text = value
    }
}
