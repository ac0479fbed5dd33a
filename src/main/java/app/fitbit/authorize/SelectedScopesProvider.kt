/*
 * Reads the current scope selection once, as tracking targets.
 */
package app.fitbit.authorize

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import tracking.mapping.toTrackingTargets
import tracking.target.TrackingTarget

internal class SelectedScopesProvider(
    private val scopeSelectionProvider: ScopeSelectionProvider,
) : suspend () -> List<TrackingTarget> {


    /**
     * first() suspends until a bundle is emitted, then cancels the flow, so later selection
     * changes are not seen.
     */
    override suspend fun invoke(): List<TrackingTarget> =
        scopeSelectionProvider
            .invoke()
            .mapLatest { it.toTrackingTargets() }
            .first()

}
