package app.units

import app.weight.Weight

/**
 * The weight in kilograms, as the quantity operations of this package read it.
 */
internal fun Weight.amount(): Float = value
