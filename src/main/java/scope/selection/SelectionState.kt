/*
 * Sealed, so a when over it needs only Selected and Unselected branches.
 */
package scope.selection

sealed interface SelectionState {
    data object Selected : SelectionState
    data object Unselected : SelectionState
}
