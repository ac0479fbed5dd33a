/*
 * Turns the stored scope selection setting into a stream of scope bundles.
 */
package app.fitbit.authorize

import app.settings.FitbitScopeSelectionSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import scope.mapping.toScopeBundle
import scope.selection.ScopeBundle

internal class ScopeSelectionProvider(
    private val fitbitScopeSelectionSetting: FitbitScopeSelectionSetting,
) : () -> Flow<ScopeBundle> {


    /**
     * mapLatest cancels an unfinished conversion when a newer setting arrives,
     * distinctUntilChanged drops repeated bundles, and conflate lets slow collectors skip to the
     * newest.
     */
    override fun invoke(): Flow<ScopeBundle> =
        fitbitScopeSelectionSetting()
            .mapLatest { it.toScopeBundle() }
            .distinctUntilChanged()
            .conflate()

}
