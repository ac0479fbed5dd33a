package mellaren.derived

/**
 * A meal entry together with the macros and calories of its amount.
 */
interface MellaRenWithMacros {
    val macrosAmountCalories: Macros
}
