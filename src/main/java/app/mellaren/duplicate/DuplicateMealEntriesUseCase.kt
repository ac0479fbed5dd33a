/*
 * Declares a suspend operation over a date range that reports failure through Result instead of
 * throwing.
 */
package app.mellaren.duplicate

import kotlinx.datetime.LocalDate

interface DuplicateMealEntriesUseCase {
    suspend operator fun invoke(
        dateRangeLowerBound: LocalDate,
        dateRangeUpperBound: LocalDate,
    ): Result<Unit>
}
