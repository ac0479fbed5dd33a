/*
 * Adds an age change to an age, clamping the sum to 0–200 years.
 */
package app.age

class AgeCalculator {

    fun applyChange(
        age: AgeValue,
        change: AgeValue.AgeChange,
    ): AgeValue =
        AgeValue.create(
            value = (age.ageYears + change.years).coerceIn(0f, 200f)
        )
}
