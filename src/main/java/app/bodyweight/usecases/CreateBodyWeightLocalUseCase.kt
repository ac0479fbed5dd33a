package app.bodyweight.usecases

import com.talvitra.bodyweight.BodyWeight
import app.bodyweight.db.BodyWeightRepository
import app.bodyweight.entity.BodyWeightEntity

class CreateBodyWeightLocalUseCase(
    private val bodyWeightDao: BodyWeightRepository,
) {

    // Stores the body weight locally and wraps the returned row id.
    suspend operator fun invoke(bodyWeight: BodyWeight): Result<BodyWeight.Id> {
        // Any exception thrown while saving comes back as a failed Result instead of reaching the
        // caller.
        return runCatching {
            val id = bodyWeightDao.saveBodyWeight(
                BodyWeightEntity(bodyWeight),
            )
            BodyWeightEntity.LocalId(id)
        }
    }
}
