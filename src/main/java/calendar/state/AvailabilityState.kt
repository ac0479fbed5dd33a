/*
 * Closed two-state flag: a value is either Available or Unavailable.
 */
package calendar.state

sealed interface AvailabilityState {

    data object Available : AvailabilityState

    data object Unavailable : AvailabilityState
}
