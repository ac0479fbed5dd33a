/*
 * Returns aggregated data as an Arrow Option, taking already-provided data first and requesting it
 * only when none was provided.
 */
package aggregateddata.usecases

import arrow.core.None
import arrow.core.Some
import arrow.core.raise.option

class AccessAggregatedDataUseCase(
    private val provideAggregatedDataUseCase: ProvideAggregatedDataUseCase,
    private val requestAggregatedDataUseCase: RequestAggregatedDataUseCase
) {
    suspend fun accessAggregatedData() = option {
        // Falls back to requesting the data when none is provided
        val accessDataState = when (val providedData = provideAggregatedDataUseCase()) {
            is None -> option { requestAggregatedDataUseCase().bind() }
            is Some -> providedData
        }
        // Binding here returns the chosen data, or short-circuits to None when the request also
        // yielded nothing.
        accessDataState.bind()
    }
}
