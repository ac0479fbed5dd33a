/*
 * Converts a body weight into the user's unit system, fetching the converter anew on each call and
 * wrapping the converted value back into a Weight.
 */
package bodyweight.fetch

import app.units.conversion.UnitConverter
import com.talvitra.bodyweight.BodyWeight

internal class WeightUnitConverter(
    private val unitConverterFactory: FetchBodyWeightUnitConverterFactory,
) {
    private suspend fun getConverter(): UnitConverter {
        return unitConverterFactory.createConverter()
    }

    suspend fun convert(weight: BodyWeight.Weight): BodyWeight.Weight {
        val converter = getConverter()
        val convertedValue = converter.convert(weight.value)
        return BodyWeight.Weight.of(convertedValue)
    }
}
