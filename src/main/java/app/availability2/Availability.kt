/*
 * Declares two singleton marker values, Available and Unavailable, of one interface.
 */
package app.availability2

interface Availability {
    data object Available : Availability
    data object Unavailable : Availability
}
