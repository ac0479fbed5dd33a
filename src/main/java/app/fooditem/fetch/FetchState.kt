/*
 * Two-state marker for whether a fetch has started or completed.
 */
package app.fooditem.fetch

sealed interface FetchState {
    data object Started : FetchState
    data object Completed : FetchState
}
