/*
 * Default split: 0.2 protein, 0.5 carbs, and fats taking the remaining 0.3.
 */
package app.macros

public val defaultRatio: MacrosRatio = MacrosRatio.create(
    proteinFraction = 0.2f,
    carbsFraction = 0.5f,
    fatsFraction = 1 - 0.2f - 0.5f
)
