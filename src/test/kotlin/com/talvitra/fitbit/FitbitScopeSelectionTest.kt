/*
 * Writes Fitbit scope choices through UpdateScopeSelectionUseCase and reads them back through
 * SelectedScopesProvider, both over the same FitbitScopeSelectionSetting. The provider turns the
 * stored bundle into an ordered list of TrackingTarget values. An update for one scope leaves the
 * others as stored, while a whole ScopeBundle replaces them all.
 */
package com.talvitra.fitbit

import app.fitbit.authorize.ScopeSelectionProvider
import app.fitbit.authorize.SelectedScopesProvider
import app.fitbit.authorize.UpdateScopeSelectionUseCase
import app.settings.DataStoreStorageProvider
import app.settings.FitbitScopeSelectionSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import common.result.ResultSuccess
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scope.selection.ActivityScope
import scope.selection.ProfileScope
import scope.selection.ScopeBundle
import scope.selection.SelectionState
import scope.selection.WeightScope
import tracking.target.TrackingTarget

/**
 * Choosing the Fitbit scopes (job 66): the selection is stored in its DataStore and read back as
 * the targets the authorize URL asks for.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitScopeSelectionTest {

    /**
     * One setting instance backs both the writer and the reader.
     */
    private val setting = FitbitScopeSelectionSetting(
        SettingsStores(DataStoreStorageProvider(SettingsDataStores(RuntimeEnvironment.getApplication()))),
    )
    private val updateScopeSelection = UpdateScopeSelectionUseCase(setting)
    private val selectedScopes = SelectedScopesProvider(ScopeSelectionProvider(setting))

    /**
     * Bounded, so a read that never resolves fails after ten seconds.
     */
    private suspend fun selectedTargets() = withTimeout(10_000) { selectedScopes() }

    @Test
    fun everyScopeIsAskedForUntilTheUserChooses() = runBlocking {
        // Nothing stored yet: all three targets, in activity, profile, weight order.
        assertEquals(listOf(TrackingTarget.Activity, TrackingTarget.Profile, TrackingTarget.Weight), selectedTargets())
    }

    @Test
    fun deselectingOneScopeKeepsTheOthers() = runBlocking {
        // The returned bundle is the stored one after the update, with activity still selected.
        val result = updateScopeSelection.updateForWeightScope(SelectionState.Unselected)

        assertEquals(SelectionState.Selected, (result as ResultSuccess).value.activityScope.selectionState)
        assertEquals(listOf(TrackingTarget.Activity, TrackingTarget.Profile), selectedTargets())

        // Deselections accumulate: profile goes too and weight stays off, leaving only activity.
        updateScopeSelection.updateForProfileScope(SelectionState.Unselected)
        assertEquals(listOf(TrackingTarget.Activity), selectedTargets())
    }

    @Test
    fun aWholeSelectionReplacesTheStoredOne() = runBlocking {
        val bundle = ScopeBundle.create(
            activityScope = ActivityScope(SelectionState.Unselected),
            profileScope = ProfileScope(SelectionState.Unselected),
            weightScope = WeightScope(SelectionState.Selected),
        )

        // The result wraps exactly the bundle given, and only weight remains selected.
        assertEquals(ResultSuccess(bundle), updateScopeSelection(bundle))
        assertEquals(listOf(TrackingTarget.Weight), selectedTargets())
    }
}
