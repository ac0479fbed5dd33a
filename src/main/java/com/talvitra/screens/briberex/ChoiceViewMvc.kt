package com.talvitra.screens.briberex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import app.ui.listener.Listenable
import app.ui.listener.ListenerSupport
import com.talvitra.R

/**
 * A step of the daily goal's set-up that picks one of a few answers: the answers, the one the
 * profile holds checked, and the way on.
 */
interface ChoiceViewMvc : Listenable<ChoiceViewMvc.Listener> {

    /** Checks the answer at [index] without telling the listeners. */
    fun bindChoice(index: Int)

    interface Listener {
        /** The user checked the answer at [index]. */
        fun onChoiceSelected(index: Int)
        fun onNextClicked()
    }
}

/** [ChoiceViewMvc] titled [title], one radio button for each text of [choices]. */
open class ChoiceView(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    @StringRes title: Int,
    @ArrayRes choices: Int,
) : ListenerSupport<ChoiceViewMvc.Listener>(), ChoiceViewMvc {

    override val view: View = inflater.inflate(R.layout.view_briberex_choice, parent, false)
    private val choiceGroup: RadioGroup = findViewById(R.id.briberex_step_choices)
    private val choiceListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val index = group.indexOfChild(group.findViewById(checkedId))
        listeners.forEach { it.onChoiceSelected(index) }
    }

    init {
        findViewById<TextView>(R.id.briberex_step_title).setText(title)
        context.resources.getStringArray(choices).forEach { choice ->
            choiceGroup.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = choice
            })
        }
        choiceGroup.setOnCheckedChangeListener(choiceListener)
        findViewById<View>(R.id.briberex_step_next).setOnClickListener { listeners.forEach { it.onNextClicked() } }
    }

    override fun bindChoice(index: Int) {
        choiceGroup.setOnCheckedChangeListener(null)
        choiceGroup.check(choiceGroup.getChildAt(index).id)
        choiceGroup.setOnCheckedChangeListener(choiceListener)
    }
}
