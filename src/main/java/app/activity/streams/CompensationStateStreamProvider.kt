/*
 * Turns the calories-compensation setting's stream into a shared stream of the app's
 * CompensationState. The shared stream is built once, when the provider is constructed, and each
 * collector receives the most recent state.
 */
package app.activity.streams

import app.settings.CaloriesCompensationSetting
import app.summary.CompensationState
import com.talvitra.CaloriesCompensation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn

class CompensationStateStreamProvider(
  private val coroutineScope: CoroutineScope,
  private val caloriesCompensationSetting: CaloriesCompensationSetting,
) {

  val compensationStateStream: Flow<CompensationState> = createCompensationStateStream()

  private fun createCompensationStateStream(): Flow<CompensationState> {
    // mapLatest abandons an unfinished mapping when a newer setting arrives. shareIn with
    // WhileSubscribed runs the upstream only while something collects, and its replay of one hands
    // late collectors the last state.
    return caloriesCompensationSetting
      .caloriesCompensationStream()
      .mapLatest { it.compensationState.mapFromDomain() }
      .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), 1)
  }

  private fun CaloriesCompensation.CompensationState.mapFromDomain(): CompensationState {
    return when (this) {
      CaloriesCompensation.CompensationState.COMPENSATED -> CompensationState.Compensated
      CaloriesCompensation.CompensationState.UNCOMPENSATED -> CompensationState.Uncompensated
    }
  }
}
