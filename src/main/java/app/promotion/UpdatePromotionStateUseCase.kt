/*
 * Saves a promotion choice: invoke maps the Promotion value to a FitbitPromotion state, wraps it
 * in FitbitPromotion and hands it to the setting's setPromotion, reporting the outcome as a
 * Result.
 */
package app.promotion

import app.auth.model.Promotion
import app.settings.FitbitPromotionSetting
import com.talvitra.FitbitPromotion

class UpdatePromotionStateUseCase(
    private val fitbitPromotionSetting: FitbitPromotionSetting
) {

    private fun mapPromotionState(promotionState: Promotion): FitbitPromotion.PromotionState {
        // There is no else branch, so this compiles only while these two cases cover every
        // Promotion value.
        return when (promotionState) {
            Promotion.Promoted -> FitbitPromotion.PromotionState.PROMOTED
            Promotion.Unpromoted -> FitbitPromotion.PromotionState.UNPROMOTED
        }
    }

    suspend operator fun invoke(promotionState: Promotion): Result<Unit> {
        // Any exception from the mapping or from setPromotion becomes a failed Result instead of
        // being thrown.
        return runCatching {
            val domainPromotion = mapPromotionState(promotionState)
            fitbitPromotionSetting.setPromotion(FitbitPromotion(domainPromotion))
        }
    }
}
