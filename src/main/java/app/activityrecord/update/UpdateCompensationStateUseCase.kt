/*
 * Stores the user's compensation choice. The app-level CompensationState is mapped to the
 * CaloriesCompensation enum, wrapped in a new CaloriesCompensation value and written through the
 * setting, with any failure returned as Result.failure.
 */
package app.activityrecord.update

import app.settings.CaloriesCompensationSetting
import app.summary.CompensationState
import com.talvitra.CaloriesCompensation

public class UpdateCompensationStateUseCase(
    private val caloriesCompensationSetting: CaloriesCompensationSetting,
) {
    /**
     * This when expression has no else branch, so a new CompensationState case fails compilation
     * until it is mapped here.
     */
    private fun toCaloriesCompensationState(
        compensationState: CompensationState,
    ): CaloriesCompensation.CompensationState =
        when (compensationState) {
            CompensationState.Compensated -> CaloriesCompensation.CompensationState.COMPENSATED
            CompensationState.Uncompensated -> CaloriesCompensation.CompensationState.UNCOMPENSATED
        }

    public suspend operator fun invoke(compensationState: CompensationState): Result<Unit> = runCatching {
        val compensation = CaloriesCompensation(
            compensationState = toCaloriesCompensationState(compensationState),
        )

        caloriesCompensationSetting.update(
            newValue = compensation,
        )
    }
}
