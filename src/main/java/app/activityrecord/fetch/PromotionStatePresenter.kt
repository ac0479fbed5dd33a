/*
 * Produces a shared stream telling whether the activity-record promotion should be shown. The
 * stored promotion setting is mapped to a Promotion, then forced to Unpromoted whenever a body
 * weight is available. Availability comes from the user data weight, or from the body weight
 * repository when that weight is still the default. The stream starts with Unpromoted and is
 * shared in the given scope.
 */
package app.activityrecord.fetch

import app.bodyweight.db.BodyWeightRepository
import com.talvitra.ActivityRecordPromotion
import com.talvitra.UserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import app.summary.Promotion
import app.settings.PromotionSetting
import app.settings.UserDataSetting
import weight.WeightAvailability

class PromotionStatePresenter(
    private val coroutineScope: CoroutineScope,
    private val bodyWeightDao: BodyWeightRepository,
    private val userDataSetting: UserDataSetting,
    private val promotionSetting: PromotionSetting,
) {
    /**
     * Built once at construction, so all collectors share one upstream. WhileSubscribed runs it
     * only while someone collects, and replay 1 hands late collectors the latest value.
     */
    val promotionStateStream: Flow<Promotion> = buildPromotionStateStream()

    // A weight equal to the default user data counts as not entered yet.
    private fun computeAvailability(data: UserData): WeightAvailability =
        if (data.weight == UserData().weight) {
            WeightAvailability.Unavailable
        } else {
            WeightAvailability.Available
        }

    private fun availabilityStream(): Flow<WeightAvailability> =
        bodyWeightDao.observeAvailability()

    /**
     * combine emits only after both inputs have emitted once, so onStart supplies Unpromoted
     * during that wait. For example, PROMOTED with Unavailable gives Promoted, while PROMOTED with
     * Available gives Unpromoted.
     */
    private fun buildPromotionStateStream(): Flow<Promotion> =
        promotionSetting.promotionFlow()
            .map { settingsData ->
                when (settingsData.promotionState) {
                    ActivityRecordPromotion.PromotionState.PROMOTED ->
                        Promotion.Promoted

                    ActivityRecordPromotion.PromotionState.UNPROMOTED ->
                        Promotion.Unpromoted
                }
            }
            .combine(buildAvailabilityStream()) { promotionState, availability ->
                if (availability is WeightAvailability.Available) {
                    // A known weight hides the promotion whatever the stored setting says.
                    Promotion.Unpromoted
                } else {
                    promotionState
                }
            }
            .onStart { emit(Promotion.Unpromoted) }
            .shareIn(
                scope = coroutineScope,
                started = SharingStarted.WhileSubscribed(),
                replay = 1,
            )

    /**
     * The user data result wins when Available. For example, a default user data weight plus a
     * repository Available yields Available.
     */
    private fun buildAvailabilityStream(): Flow<WeightAvailability> =
        userDataSetting.userDataFlow()
            .map { userDataSettingData ->
                computeAvailability(userDataSettingData)
            }
            .combine(availabilityStream()) { userAvailability, weightAvailability ->
                if (userAvailability is WeightAvailability.Available) {
                    userAvailability
                } else {
                    weightAvailability
                }
            }
}
