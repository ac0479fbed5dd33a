/*
 * Passes a weight and the raw id unwrapped from a BodyWeightId to the create use case. It returns
 * that use case's Either, an error or a Fitbit body weight, unchanged.
 */
package bodyweight.usecase

import app.bodyweight.CreateBodyWeightIdUseCase
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.bodyweight.BodyWeightId
import auth.errors.BodyWeightError
import app.bodyweight.fitbit.BodyWeightFitbit
import arrow.core.Either

class BodyWeightIdUpdaterImpl(
    private val createBodyWeightIdUseCase: CreateBodyWeightIdUseCase
) {
    /**
     * The use case receives the weight first and the id second.
     */
    suspend fun saveBodyWeight(
        bodyWeightId: BodyWeightId,
        bodyWeightWeight: BodyWeight.Weight
    ): Either<BodyWeightError, BodyWeightFitbit> = createBodyWeightIdUseCase(
        bodyWeightWeight,
        bodyWeightId.id
    )
}
