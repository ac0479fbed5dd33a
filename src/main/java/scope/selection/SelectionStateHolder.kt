/*
 * Sealed, so only same-package, same-module types such as the scope classes implement it.
 */
package scope.selection

sealed interface SelectionStateHolder {
    val selectionState: SelectionState
}
