/*
 * Inflates the CalMin editing screen, wires its buttons to step changes and turns every tap into a
 * call on each registered listener. The step buttons send MassChange values of 0.1 or 1 on a
 * click, and 10 on a long press of the one-step buttons, positive to increase and negative to
 * decrease. The back and complete buttons forward their own events. bindActivity is the only way
 * data comes in, writing the activity's name, detail and formatted mass.
 */
package com.talvitra.screens.activities.modifyactivity.calmin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.text.DecimalFormat
import com.talvitra.activity.ActivityData
import com.talvitra.activity.ActivityDerived
import app.ui.listener.ListenerSupport

class CalMinView(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<CalMinViewMvc.Listener>(), CalMinViewMvc {

    /**
     * Inflated with attachToRoot false, so the parent only supplies layout parameters and the
     * caller adds the view.
     */
    private val rootView: View = inflater.inflate(2131558490, parent, false)
    private val backButton: View = findViewById(2131362970)
    private val nameText: TextView = findViewById(2131362072)
    private val detailText: TextView = findViewById(2131362037)
    private val valueText: TextView = findViewById(2131362215)

    // The step buttons are looked up again on every access
    private val decreaseTenthView: View
        get() = findViewById(2131362208)
    private val increaseTenthView: View
        get() = findViewById(2131362212)
    private val decreaseOneView: View
        get() = findViewById(2131362207)
    private val increaseOneView: View
        get() = findViewById(2131362211)

    private val completeButton: View = findViewById(2131362252)

    /**
     * Runs after every field initializer above, so all stored view references are set before
     * listeners are attached.
     */
    init {
        backButton.setOnClickListener {
            notifyNavigateBack()
        }

        completeButton.setOnClickListener {
            notifyCompleteDetermination()
        }

        increaseTenthView.setOnClickListener {
            increaseByTenth()
        }

        increaseOneView.setOnClickListener {
            increaseByOne()
        }

        // Returning true consumes the long press, so Android does not also deliver a click. One
        // long press sends +10, not +11.
        increaseOneView.setOnLongClickListener {
            increaseByTen()
        }

        decreaseTenthView.setOnClickListener {
            decreaseByTenth()
        }

        decreaseOneView.setOnClickListener {
            decreaseByOne()
        }

        decreaseOneView.setOnLongClickListener {
            decreaseByTen()
        }
    }


    private fun notifyCalMinChanged(change: ActivityData.Mass.MassChange) {
        // With no listeners registered the loop does nothing and the change is dropped.
        for (listener in listeners) {
            listener.onCalMinModified(change)
        }
    }

    private fun notifyCompleteDetermination() {
        for (listener in listeners) {
            listener.onCompleteDeterminationClicked()
        }
    }

    private fun notifyNavigateBack() {
        for (listener in listeners) {
            listener.onNavigateBack()
        }
    }

    private fun decreaseByTenth() {
        val change = ActivityData.Mass.MassChange.of(-0.1F)
        notifyCalMinChanged(change)
    }

    private fun decreaseByOne() {
        val change = ActivityData.Mass.MassChange.of(-1F)
        notifyCalMinChanged(change)
    }

    private fun decreaseByTen(): Boolean {
        val change = ActivityData.Mass.MassChange.of(-10F)
        notifyCalMinChanged(change)
        return true
    }

    private fun increaseByTenth() {
        val change = ActivityData.Mass.MassChange.of(0.1F)
        notifyCalMinChanged(change)
    }

    private fun increaseByOne() {
        val change = ActivityData.Mass.MassChange.of(1F)
        notifyCalMinChanged(change)
    }

    private fun increaseByTen(): Boolean {
        val change = ActivityData.Mass.MassChange.of(10F)
        notifyCalMinChanged(change)
        return true
    }

    override fun bindActivity(activity: ActivityDerived) {
        nameText.text = activity.name
        detailText.text = activity.detail
        // Shown with its tenth, if it has one, so every tenth step changes the text.
        valueText.text = DecimalFormat("0.#").format(activity.mass.value)
    }

    override val view: View
        get() = rootView
}
