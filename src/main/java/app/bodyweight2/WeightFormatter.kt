/*
 * Formats weights and weight changes into display text using format strings read once from
 * resources.
 */
package app.bodyweight2

import android.content.Context
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import java.util.Locale

class WeightFormatter(
    context: Context,
) {

    private val weightFormat: String = context.getString(R.string.fragment_weight_display_text_base)
    private val changeFormat: String = context.getString(R.string.change_format)

    /**
     * A fixed US locale keeps numeric output, such as the decimal separator, independent of the
     * device locale.
     */
    private val locale: Locale = Locale.US

    fun formatChange(
        change: BodyWeight.Weight.Change,
    ): String {

        return String.format(locale, changeFormat, change.value)
    }

    fun formatWeight(
        weight: BodyWeight.Weight
    ): String {

        return String.format(locale, weightFormat, weight.value)
    }
}
