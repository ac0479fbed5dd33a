/*
 * Saves the promotion state. The app-level Promotion is mapped to the ActivityRecordPromotion
 * enum, wrapped in a new ActivityRecordPromotion and written through PromotionSetting, with
 * failures returned as Result.failure.
 */
package app.activityrecord.update

import app.settings.PromotionSetting
import app.summary.Promotion
import com.talvitra.ActivityRecordPromotion

public class UpdatePromotionStateUseCase(
    private val activityRecordPromotionSetting: PromotionSetting,
) {
    /**
     * There is no else branch, so a new Promotion case breaks compilation until it gets a mapping
     * here.
     */
    private fun toPromotionState(
        promotionState: Promotion,
    ): ActivityRecordPromotion.PromotionState =
        when (promotionState) {
            Promotion.Promoted -> ActivityRecordPromotion.PromotionState.PROMOTED
            Promotion.Unpromoted -> ActivityRecordPromotion.PromotionState.UNPROMOTED
        }

    public suspend operator fun invoke(promotionState: Promotion): Result<Unit> = runCatching {
        val promotion = ActivityRecordPromotion(
            promotionState = toPromotionState(promotionState),
        )

        activityRecordPromotionSetting.update(
            newValue = promotion,
        )
    }
}
