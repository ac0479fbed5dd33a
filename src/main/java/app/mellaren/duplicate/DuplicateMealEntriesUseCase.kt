package app.mellaren.duplicate

import kotlinx.datetime.LocalDate as o_2

interface DuplicateMealEntriesUseCase {
    /**
     * Reports failure through the returned Result; success carries no value.
     */
    suspend operator fun invoke(
        dateRangeLowerBound: o_2,
        dateRangeUpperBound: o_2,
    ): Result<Unit>
}
