/*
 * Closed type with exactly two cases, available and unavailable.
 */
package activity.values

internal sealed interface AvailabilityState {

    data object Available : AvailabilityState

    data object Unavailable : AvailabilityState
}
