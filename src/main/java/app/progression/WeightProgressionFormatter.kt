/*
 * Turns a weight into text using a pattern read from a string resource on each call. Locale.US is
 * passed so that number formatting does not follow the device locale.
 */
package app.progression

import android.content.Context
import java.util.Locale

internal class WeightProgressionFormatter(
    private val context: Context
) {
    private fun getFormatPattern(): String {
        return context.getString(2132017750)
    }

    fun formatWeight(weightProgression: WeightProgression): String {
        val formatPattern = getFormatPattern()
        return String.format(Locale.US, formatPattern, weightProgression.value)
    }

    /**
     * Overload that formats ProgressionValue.value with the same pattern and locale.
     */
    fun formatWeight(weightProgression: ProgressionValue): String {
        val formatPattern = getFormatPattern()
        return String.format(Locale.US, formatPattern, weightProgression.value)
    }
}
