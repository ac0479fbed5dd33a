/*
 * Turns a height into display text, either as whole centimetres or through a string resource used
 * as a format pattern.
 */
package nutrition.height

import android.content.Context
import com.talvitra.R
import java.util.Locale

class HeightFormatter(private val context: Context) {
    fun formatCentimeters(height: Height): String {
        // toInt truncates toward zero, so 172.9 is shown as 172.
        val text = height.heightCentimeters.toInt().toString()
        return text
    }

    fun formatHeight(height: Height): String {
        // The pattern is read from resources on each call, and Locale.US fixes the number
        // formatting whatever the device locale.
        val stringResource = String.format(locale, centimetersLabel, height.heightCentimeters)
        return stringResource
    }

    private val locale = Locale.US
    private val centimetersLabel: String get() = context.getString(R.string.units_image_text_centimeters)
}
