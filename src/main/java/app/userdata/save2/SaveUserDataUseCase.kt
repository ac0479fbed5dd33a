/*
 * Wraps the SaveUserDataUseCase from app.userdata.save and converts height, pound and progression
 * values through UserDataUnitConverter before it calls the matching update.
 */
package app.userdata.save2

import app.height.UnitChange
import app.progression.ProgressionValue
import app.userdata.save.UserDataUnitConverter
import app.weight.WeightValue

class SaveUserDataUseCase(val saveUserDataUseCase: app.userdata.save.SaveUserDataUseCase, private val userDataUnitConverter: UserDataUnitConverter) {
    suspend operator fun invoke() = saveUserDataUseCase()
    /**
     * getOrThrow rethrows an inner failure, so runCatching returns it as this call's failed
     * Result. The no-argument invoke returns the inner result unchanged.
     */
    suspend operator fun invoke(change: UnitChange.Height) =
        runCatching { saveUserDataUseCase.updateHeight(userDataUnitConverter.convertHeight(change)).getOrThrow() }

    suspend operator fun invoke(change: WeightValue.PoundsValue) =
        runCatching { saveUserDataUseCase.updateWeight(userDataUnitConverter.convertWeight(change)).getOrThrow() }

    suspend operator fun invoke(weightProgression: ProgressionValue) =
        runCatching { saveUserDataUseCase.updateWeightProgression(userDataUnitConverter.convertProgression(weightProgression)).getOrThrow() }
}
