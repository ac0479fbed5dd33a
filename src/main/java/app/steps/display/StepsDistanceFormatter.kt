/*
 * Turns a day's steps and distance into a label, using the miles string resource for the imperial
 * unit system and the default steps label for any other.
 */
package app.steps.display

import android.content.Context
import app.auth.model.ActivityDaySummary
import com.talvitra.R
import unitsystem.UnitSystem

class StepsDistanceFormatter(context: Context) {

    /**
     * Both strings are resolved once, when the object is built.
     */
    private val defaultFormat = context.getString(R.string.steps_label)
    private val alternateFormat = context.getString(R.string.steps_label_miles)

    private fun pickFormat(unitSystem: UnitSystem): String = when (unitSystem) {
        is UnitSystem.Imperial -> alternateFormat
        else -> defaultFormat
    }

    fun format(steps: ActivityDaySummary.Steps, distance: ActivityDaySummary.Distance, unitSystemState: UnitSystem): String =
        String.format(pickFormat(unitSystemState), steps.value.toInt(), (distance.value.toInt()))

}
