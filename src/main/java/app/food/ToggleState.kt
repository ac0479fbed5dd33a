/*
 * A two-state selection flag. The sealed interface allows no other cases.
 */
package app.food

sealed interface ToggleState {

    data object Selected : ToggleState
    data object Unselected : ToggleState
}
