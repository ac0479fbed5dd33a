/*
 * Tags a SelectionState as belonging to the activity scope.
 */
package scope.selection

@JvmInline
value class ActivityScope(override val selectionState: SelectionState) :
    SelectionStateHolder
