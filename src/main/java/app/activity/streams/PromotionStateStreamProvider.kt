/*
 * Works out whether the Fitbit promotion should be shown by combining the stored promotion setting
 * with the authorization state. Each setting value is mapped to a Promotion. An Authorized state
 * then forces Unpromoted, and any other state lets the setting's value through. The result is
 * shared in the given scope while subscribed and replays its latest value.
 */
package app.activity.streams

import app.auth.model.AuthorizationState
import app.auth.model.Promotion
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.settings.FitbitPromotionSetting
import com.talvitra.FitbitPromotion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

class PromotionStateStreamProvider(
    private val coroutineScope: CoroutineScope,
    val fitbitPromotionSetting: FitbitPromotionSetting,
    private val authorizationStateStreamProvider: AuthorizationStateStreamProvider
) {
    /**
     * For example, a PROMOTED setting becomes Promoted, and it turns into Unpromoted once the
     * state is Authorized.
     */
    private fun Promotion.applyAuthorizationState(authorizationState: AuthorizationState): Promotion =
        if (authorizationState is AuthorizationState.Authorized) {
            Promotion.Unpromoted
        } else {
            this
        }

    /**
     * This when is used as an expression, so its branches must cover every value of
     * PromotionState.
     */
    private fun FitbitPromotion.PromotionState.mapState(): Promotion =
        when (this) {
            FitbitPromotion.PromotionState.PROMOTED -> Promotion.Promoted
            FitbitPromotion.PromotionState.UNPROMOTED -> Promotion.Unpromoted
        }

    private val authorizationStates
        get() = authorizationStateStreamProvider.getAuthorizationStateStream()

    private val promotionStateStream: Flow<Promotion> = buildPromotionStateStream()

    private fun buildPromotionStateStream(): Flow<Promotion> =
        fitbitPromotionSetting
            .fitbitPromotion
            .map {
                it.promotionState.mapState()
            }.combine(authorizationStates) { promotionState, authorizationState ->
                promotionState.applyAuthorizationState(authorizationState)
            }
            .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * Every call returns the same shared flow instance.
     */
    fun getPromotionStream(): Flow<Promotion> = promotionStateStream
}
