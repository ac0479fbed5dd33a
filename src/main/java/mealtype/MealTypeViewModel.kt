package mealtype

import com.talvitra.mealtype.MealType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MealTypeViewModel {
    /**
     * Starts at BREAKFAST until setMealType is called, so readers always get a non-null value.
     */
    private val mealTypeState: MutableStateFlow<MealType> = MutableStateFlow(default())

    /**
     * The meal type selected now; read as a property by the use cases that store entries for it.
     */
    @get:JvmName("currentMealType")
    val mealType: MealType get() = mealTypeState.value

    private fun default() = MealType.BREAKFAST

    fun getMealType(): MealType {
        return mealTypeState.value
    }

    fun getMealTypeFlow(): StateFlow<MealType> {
        // Read-only view of the same state, so only setMealType can change it.
        return mealTypeState.asStateFlow()
    }

    fun setMealType(selectedMealType: MealType) {
        // StateFlow skips the emission when the new value equals the current one, so collectors
        // see no duplicate.
        mealTypeState.value = selectedMealType
    }
}
