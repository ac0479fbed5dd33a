/*
 * Stores macro amounts for a date through the nutrition limit DAO. The insert runs inside
 * runCatching, so anything it throws becomes a failed Result instead of propagating.
 */
package app.briberex

import app.macros.MacrosAmounts
import app.macros.MacrosState
import kotlinx.datetime.LocalDate
import nutrition.dao.NutritionLimitDao
import nutrition.limit.BribeRexDto

class CreateBribeRexLocalUseCase(
    private val bribeRexDao: NutritionLimitDao
) {

    suspend fun createLocal(
        bribeRex: MacrosAmounts,
        localDate: LocalDate
    ): Result<Unit> = runCatching {
        bribeRexDao.insert(
            BribeRexDto(
                bribeRex,
                localDate
            )
        )
    }

    /**
     * The state's source field is used as the stored date.
     */
    suspend fun create(
        bribeRex: MacrosState
    ): Result<Unit> = createLocal(
        bribeRex = bribeRex.amounts,
        localDate = bribeRex.source
    )
}
