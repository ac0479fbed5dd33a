/*
 * Tags a SelectionState as belonging to the weight scope.
 */
package scope.selection

@JvmInline
value class WeightScope(override val selectionState: SelectionState) :
    SelectionStateHolder
