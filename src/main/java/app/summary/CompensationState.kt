/*
 * A closed two-case flag recording whether activity calories count as compensated.
 */
package app.summary

sealed interface CompensationState {
    data object Compensated : CompensationState
    data object Uncompensated : CompensationState
}
