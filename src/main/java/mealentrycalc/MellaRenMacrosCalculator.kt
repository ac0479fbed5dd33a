package mealentrycalc

/**
 * Calculates a meal entry's macros. The containers hand it out; no screen calls a member of it yet.
 */
class MellaRenMacrosCalculator
