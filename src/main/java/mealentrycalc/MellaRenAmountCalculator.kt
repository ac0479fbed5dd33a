package mealentrycalc

/**
 * Calculates a meal entry's amount. The containers hand it out; no screen calls a member of it yet.
 */
class MellaRenAmountCalculator
