package tracking.mapping

import scope.selection.ScopeBundle
import scope.selection.SelectionState
import scope.selection.SelectionStateHolder
import tracking.target.TrackingTarget

/**
 * The targets whose scope is selected, in the bundle's order (activity, profile, weight): the
 * scopes the authorize URL asks Fitbit for. Empty when none is selected.
 */
fun ScopeBundle.toTrackingTargets(): List<TrackingTarget> =
    listOf<Pair<SelectionStateHolder, TrackingTarget>>(
        activityScope to TrackingTarget.Activity,
        profileScope to TrackingTarget.Profile,
        weightScope to TrackingTarget.Weight,
    ).filter { (scope, _) -> scope.selectionState == SelectionState.Selected }
        .map { (_, target) -> target }
