/*
 * Closed two-state flag, Available or Unavailable, for exhaustive when checks.
 */
package app.macros

public sealed interface Availability {
    public data object Available : Availability

    public data object Unavailable : Availability

}
