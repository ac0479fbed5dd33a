/*
 * Tags a SelectionState as belonging to the profile scope.
 */
package scope.selection

@JvmInline
value class ProfileScope(override val selectionState: SelectionState) :
    SelectionStateHolder
