package bodyweight.dao

import app.bodyweight.dto2.BodyWeightDerivedDto
import app.bodyweight.entity.BodyWeightEntity.WeightValue
import com.talvitra.bodyweight.BodyWeight
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * The reads behind creating a body weight entry: the weight to start from on a date, and how a
 * given weight on that date compares with the reading before it.
 */
interface BodyWeightDao {

    /**
     * One row: [weightDefault] on [localDate], with its change from the latest reading dated before
     * [localDate] (UNDEFINED when there is none).
     */
    fun observeEntriesOnDate(
        localDate: LocalDate,
        weightDefault: BodyWeight.Weight,
    ): Flow<List<BodyWeightDerivedDto>>

    /**
     * One row: the latest weight recorded on or before [localDate], else the earliest one, else
     * [weightDefault] when nothing is recorded.
     */
    fun observeHistoryByWeight(
        localDate: LocalDate,
        weightDefault: BodyWeight.Weight,
    ): Flow<List<WeightValue>>
}
