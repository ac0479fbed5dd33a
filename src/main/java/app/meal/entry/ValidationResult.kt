/*
 * Four validation states, each a data object with one shared instance.
 */
package app.meal.entry

sealed interface ValidationResult {
  data object Undefined : ValidationResult
  data object Unchecked : ValidationResult
  data object Checked : ValidationResult
  data object Indeterminate : ValidationResult
}
