/*
 * Converts weights between units for two mappings: toRawUnit turns a PoundsValue into
 * Weight.Kilograms through the pound-to-kilogram converter, and toSnapshot copies an
 * ActivityAggregated into an ActivitySnapshot, passing length, dates and unit system through
 * unchanged.
 */
package app.mapping

import activity.ActivityAggregated
import app.units.conversion.KilogramToPoundConverter
import app.units.conversion.PoundToKilogramConverter
import app.units.conversion.UnitConverter
import app.weight.WeightValue
import measure.Weight
import snapshot.ActivitySnapshot

/**
 * Both converters are created once per file and shared by every mapping call.
 */
private val primaryConverter: UnitConverter = PoundToKilogramConverter()
private val secondaryConverter: UnitConverter = KilogramToPoundConverter()

fun WeightValue.PoundsValue.toRawUnit(): Weight.Kilograms =
    Weight.Kilograms(primaryConverter.convert(this.pounds))

fun ActivityAggregated.toSnapshot(): ActivitySnapshot =
    ActivitySnapshot.create(
        weight = toDisplayUnit(weight),
        length = length,
        startDate = startDate,
        endDate = endDate,
        unitSystem = unitSystem,
    )

/**
 * The weight's value goes through the kilogram-to-pound converter and is wrapped as pounds.
 */
private fun toDisplayUnit(weight: Weight): WeightValue {
    val unit = secondaryConverter.convert(weight.value)
    return WeightValue.factory(pounds = unit)
}
