/*
 * Converts Fitbit scope choices between the stored FitbitScopeSelection and the ScopeBundle, one
 * scope at a time through the two private when mappings. Reading fills an unset scope with
 * SELECTED, while writing sets all three scopes. So a selection that goes through a bundle and
 * back has no unset scope left: one stored without weightScope reads as WeightScope(Selected) and
 * is written back with weightScope set to SELECTED.
 */
package scope.mapping

import com.talvitra.FitbitScopeSelection
import com.talvitra.FitbitScopeSelection.ScopeState
import scope.selection.ActivityScope
import scope.selection.ProfileScope
import scope.selection.ScopeBundle
import scope.selection.SelectionState
import scope.selection.WeightScope

/**
 * Between the stored [FitbitScopeSelection] and the [ScopeBundle] the screens show. A scope never
 * written reads as selected, as ScopeState's proto default does.
 */
fun FitbitScopeSelection.toScopeBundle(): ScopeBundle = ScopeBundle.create(
    activityScope = ActivityScope((activityScope?.scopeState ?: ScopeState.SELECTED).toSelectionState()),
    profileScope = ProfileScope((profileScope?.scopeState ?: ScopeState.SELECTED).toSelectionState()),
    weightScope = WeightScope((weightScope?.scopeState ?: ScopeState.SELECTED).toSelectionState()),
)

fun ScopeBundle.toFitbitScopeSelection(): FitbitScopeSelection = FitbitScopeSelection(
    activityScope = activityScope.selectionState.toActivityScope(),
    profileScope = profileScope.selectionState.toProfileScope(),
    weightScope = weightScope.selectionState.toWeightScope(),
)

fun SelectionState.toActivityScope(): FitbitScopeSelection.ActivityScope =
    FitbitScopeSelection.ActivityScope(scopeState = toScopeState())

fun SelectionState.toWeightScope(): FitbitScopeSelection.WeightScope =
    FitbitScopeSelection.WeightScope(scopeState = toScopeState())

fun SelectionState.toProfileScope(): FitbitScopeSelection.ProfileScope =
    FitbitScopeSelection.ProfileScope(scopeState = toScopeState())

/**
 * These two whens reverse each other and are exhaustive, so a new state on either side must be
 * mapped here before the code compiles.
 */
private fun SelectionState.toScopeState(): ScopeState = when (this) {
    SelectionState.Selected -> ScopeState.SELECTED
    SelectionState.Unselected -> ScopeState.UNSELECTED
}

private fun ScopeState.toSelectionState(): SelectionState = when (this) {
    ScopeState.SELECTED -> SelectionState.Selected
    ScopeState.UNSELECTED -> SelectionState.Unselected
}
