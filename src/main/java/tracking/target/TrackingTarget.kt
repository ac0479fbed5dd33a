/*
 * Closed set of exactly three tracking targets, each carrying a fixed lowercase label.
 */
package tracking.target

sealed class TrackingTarget constructor(val label: String) {
    data object Weight : TrackingTarget(label = "weight")
    data object Activity : TrackingTarget(label = "activity")
    data object Profile : TrackingTarget(label = "profile")
}
