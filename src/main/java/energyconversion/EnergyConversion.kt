package energyconversion

import energy.Joules
import energy.kilojoulesToKcal

/**
 * The same energy in kilocalories, the unit every food item holds: 418.4 kJ give 100.
 */
fun Joules.toCalories(): Float = kilojoules.kilojoulesToKcal()
