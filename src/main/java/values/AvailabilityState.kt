/*
 * A two-state availability flag, kept as a separate type from AvailabilityStatus.
 */
package values

sealed interface AvailabilityState {
    data object Available : AvailabilityState
    data object Unavailable : AvailabilityState
}
