/*
 * Publishes a shared PromotionState stream built from the promotion setting and the availability
 * stream. Each promotion value from the setting is mapped to a UI state and paired with the latest
 * availability. An Available feature always turns the result into Unpromoted. The stream starts
 * with Unpromoted and is shared in the given scope, replaying the last state to new subscribers.
 */
package app.nutrition.fetch

import app.macros.Availability
import app.macros.PromotionState
import app.settings.BribeRexPromotionSetting
import com.talvitra.BribeRexPromotion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

class PromotionStateStream(
    private val coroutineScope: CoroutineScope,
    private val bribeRexPromotionSetting: BribeRexPromotionSetting,
    private val availabilityStateStreamProvider: AvailabilityStateStreamProvider,
) {
    /**
     * Built once at construction, but nothing runs upstream until the first collector subscribes.
     * WhileSubscribed() stops sharing as soon as the last subscriber leaves, while the replay
     * cache keeps the last state.
     */
    val promotionStateStream = createPromotionStateStream()

    /**
     * combine emits only after both the setting and availability have emitted once, so onStart
     * supplies Unpromoted before that. Example: PROMOTED with availability not Available gives
     * Promoted; once availability turns Available the same PROMOTED gives Unpromoted.
     */
    private fun createPromotionStateStream(): Flow<PromotionState> =
         bribeRexPromotionSetting.observePromotion()
            .map(this::mapPromotionState)
            .combine(availabilityStream(), ::reduceState)
            .onStart { emit(PromotionState.Unpromoted) }
            .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

    private fun availabilityStream() = availabilityStateStreamProvider.availabilityStream

    private fun reduceState(
        state: PromotionState,
        availability: Availability
    ): PromotionState =
        resolveState(state, availability)

    // Once the feature is available, the promotion is no longer shown
    private fun resolveState(
        state: PromotionState,
        availability: Availability
    ) = if (availability is Availability.Available) PromotionState.Unpromoted else state

    /**
     * Only the promotionState field of the setting's value affects the output.
     */
    private fun mapPromotionState(promotion: BribeRexPromotion) = promotion.promotionState.toUiState()

    /**
     * Exhaustive when, so a new BribeRexPromotion.PromotionState constant fails to compile
     * until it is mapped here.
     */
    private fun BribeRexPromotion.PromotionState.toUiState(): PromotionState = when (this) {
        BribeRexPromotion.PromotionState.PROMOTED -> PromotionState.Promoted
        BribeRexPromotion.PromotionState.UNPROMOTED -> PromotionState.Unpromoted
    }
}
