package mealtype

import com.talvitra.mealtype.MealType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MealTypeViewModel {
    /**
     * Starts at BREAKFAST until setMealType is called, so readers always get a non-null value.
     */
    private val mealType: MutableStateFlow<MealType> = MutableStateFlow(default())

    private fun default() = MealType.BREAKFAST

    fun getMealType(): MealType {
        return mealType.value
    }

    fun getMealTypeFlow(): StateFlow<MealType> {
        // Read-only view of the same state, so only setMealType can change it.
        return mealType.asStateFlow()
    }

    fun setMealType(selectedMealType: MealType) {
        // StateFlow skips the emission when the new value equals the current one, so collectors
        // see no duplicate.
        mealType.value = selectedMealType
    }
}
