package app.usecase

import app.macros.PromotionState
import app.settings.BribeRexPromotionSetting
import com.talvitra.BribeRexPromotion

/**
 * Stores whether the daily-goal promotion card is shown, as the user dismissed or kept it.
 */
class UpdatePromotionStateUseCase(
    private val bribeRexPromotionSetting: BribeRexPromotionSetting,
) {

    /**
     * Exhaustive when, so a new PromotionState must be mapped here before it compiles.
     */
    private fun PromotionState.toStored(): BribeRexPromotion.PromotionState = when (this) {
        PromotionState.Promoted -> BribeRexPromotion.PromotionState.PROMOTED
        PromotionState.Unpromoted -> BribeRexPromotion.PromotionState.UNPROMOTED
    }

    /**
     * Mapping and saving failures, cancellation included, come back as a failed Result.
     */
    suspend fun execute(promotionState: PromotionState): Result<Unit> = runCatching {
        bribeRexPromotionSetting.setPromotion(BribeRexPromotion(promotionState.toStored()))
    }
}
