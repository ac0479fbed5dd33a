/*
 * Inflates the weight step's layout, sends its toolbar and button clicks to every registered
 * ActivityWeightListener, and shows an ActivityAggregated's name, description and whole-number
 * weight. The step buttons only send a fixed Weight.Change and do not touch the weight text. The
 * number on screen changes only when bindActivity is called again with a new aggregate. Click
 * handlers are set once in init, which runs after all the properties declared above it.
 */
package com.talvitra.screens.activities.createactivity.weight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.talvitra.R
import activity.model.ActivityAggregated
import app.ui.listener.ListenerSupport
import app.weight.Weight

class ActivityWeightView(inflater: LayoutInflater, parent: ViewGroup?) :
    ListenerSupport<ActivityWeightViewMvc.ActivityWeightListener>(),
    ActivityWeightViewMvc {
    /**
     * Passing false as attachToRoot lets the parent supply layout parameters without attaching the
     * view, so the caller places the returned view itself.
     */
    private val rootView = inflater.inflate(
        R.layout.layout_activity_weight,
        parent,
        false
    )

    private val toolbar: Toolbar = findViewById(R.id.toolbar)
    private val backButton: View = findViewById(R.id.buttonLeft)
    private val nextButton: View = findViewById(R.id.buttonRight)
    private val titleText: TextView = findViewById(R.id.text_title)
    private val subtitleText: TextView = findViewById(R.id.text_subtitle)
    private val weightText: TextView = findViewById(R.id.text_number)
    /**
     * These five properties use a getter, so findViewById runs on each access instead of once at
     * construction; init reads each of them only once.
     */
    private val minusOneButton: View get() = findViewById(R.id.button_minus_one)
    private val minusTenButton: View get() = findViewById(R.id.button_minus_ten)
    private val plusOneButton: View get() = findViewById(R.id.button_plus_one)
    private val plusTenButton: View get() = findViewById(R.id.button_plus_ten)
    private val helpButton: View get() = findViewById(R.id.button_help)

    init {
        toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
        backButton.setOnClickListener { onBackClicked() }
        nextButton.setOnClickListener { onNextClicked() }
        plusOneButton.setOnClickListener { onPlusOneClicked() }
        plusTenButton.setOnClickListener { onPlusTenClicked() }
        minusOneButton.setOnClickListener { onMinusOneClicked() }
        minusTenButton.setOnClickListener { onMinusTenClicked() }
        helpButton.setOnClickListener { onHelpClicked() }
    }

    override val view: View get() = rootView

    override fun bindActivity(activity: ActivityAggregated) {
        titleText.text = activity.name
        subtitleText.text = activity.description
        // toInt drops any fractional part, so a weight of 72.9 is shown as 72.
        weightText.text = activity.weight.value.toInt().toString()
    }

    /**
     * Each step handler sends one fixed signed amount: minus one, minus ten, plus one or plus ten.
     */
    private fun onMinusOneClicked() {
        notifyWeightChanged(Weight.Change.of(-1f))
    }

    private fun onMinusTenClicked() {
        notifyWeightChanged(Weight.Change.of(-10f))
    }

    private fun onPlusOneClicked() {
        notifyWeightChanged(Weight.Change.of(1f))
    }

    private fun onPlusTenClicked() {
        notifyWeightChanged(Weight.Change.of(10f))
    }

    private fun onBackClicked() {
        for (listener in listeners) {
            listener.onNavigateBackClicked()
        }
    }

    private fun onNextClicked() {
        for (listener in listeners) {
            listener.onNavigateForwardClicked()
        }
    }

    private fun onNavigateUpClicked() {
        for (listener in listeners) {
            listener.onNavigateUpClicked()
        }
    }

    /**
     * With no registered listeners a click does nothing; every listener receives the same Change
     * instance.
     */
    private fun notifyWeightChanged(change: Weight.Change) {
        for (listener in listeners) {
            listener.onWeightModified(change)
        }
    }

    private fun onHelpClicked() {
        for (listener in listeners) {
            listener.onHelpClicked()
        }
    }
}
