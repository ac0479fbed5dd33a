package energy

/**
 * An energy amount as Open Food Facts reports it under energy_100g, in kilojoules.
 */
@JvmInline
value class Joules(val kilojoules: Float)
