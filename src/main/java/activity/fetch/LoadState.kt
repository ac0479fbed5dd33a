/*
 * Models a load as one of two singleton phases, started or completed.
 */
package activity.fetch

/**
 * Because it is sealed, a when covering both objects needs no else branch.
 */
sealed interface LoadState {
    data object Started : LoadState
    data object Completed : LoadState
}
