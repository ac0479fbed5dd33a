package app.nutrition.fetch

import app.macros.MacrosAmounts
import kotlinx.coroutines.flow.Flow

/**
    Interface representing a strategy for providing nutrition limits as a reactive stream.

    Implementations should offer a source of nutritional data, enabling observation
    of changes to the user's intake limits for various macronutrients.
 */
interface BribeRexStreamProvider {

    /**
        Stream of the user's current nutrition limits.

        @return A [Flow] emitting values of [MacrosAmounts].
     */
    val bribeRexStream: Flow<MacrosAmounts>
}
