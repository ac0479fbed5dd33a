/*
 * Turns the stored serving-size setting into ServingSizeState values for the screens: adjustable
 * becomes Serving and not adjustable becomes Amount.
 */
package servingsize

import app.settings.ServingSizeSetting
import com.talvitra.ServingSize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ServingSizeStateStreamProvider(
    private val servingSizeSetting: ServingSizeSetting,
) {
    /**
     * Cold: each collector reads the setting and then follows its updates; repeats are dropped.
     */
    fun servingSizeStates(): Flow<ServingSizeState> =
        servingSizeSetting.servingSizeFlow()
            .map { it.state.toServingSizeState() }
            .distinctUntilChanged()

    /**
     * This when is exhaustive, so a new stored state must be mapped here;
     * UpdateServingSizeStateUseCase maps the other way.
     */
    private fun ServingSize.State.toServingSizeState(): ServingSizeState = when (this) {
        ServingSize.State.ADJUSTABLE -> ServingSizeState.Serving
        ServingSize.State.NOT_ADJUSTABLE -> ServingSizeState.Amount
    }
}
