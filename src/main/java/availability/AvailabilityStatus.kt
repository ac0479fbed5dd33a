/*
 * Two-state availability flag, so a when over it needs no else.
 */
package availability

sealed interface AvailabilityStatus {
    data object Available : AvailabilityStatus
    data object Unavailable : AvailabilityStatus
}
