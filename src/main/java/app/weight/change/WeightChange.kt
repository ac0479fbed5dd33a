package app.weight.change

import app.weight.Weight

/**
 * The weight moved by the step; keeping it in range is left to the caller.
 */
fun Weight.applyWeightChange(change: Weight.Change): Weight = Weight.of(value + change.value)
