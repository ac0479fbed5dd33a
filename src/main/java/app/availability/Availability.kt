/*
 * Two-state marker type: a value is either Available or Unavailable.
 */
package app.availability

sealed interface Availability {
	data object Unavailable : Availability
	
	data object Available : Availability
}
