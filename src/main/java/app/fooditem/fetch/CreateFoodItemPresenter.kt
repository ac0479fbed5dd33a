package app.fooditem.fetch

import app.food.FoodItem
import app.food.FoodItem2
import app.food.ServingProvider
import app.nutrition2.NutritionError
import app.nutrition2.servingValue
import app.nutrition2.toRecipeResult
import app.nutrition2.toServing
import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.nonEmptyListOf
import fooditem.create.CreateFoodItemServingUseCase
import fooditem.create.CreateFoodItemUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import nutrition.FoodItemMacrosCalories

/**
 * What the steps of creating a food item share: the serving as typed, checked on confirming, and
 * the item, stored with that serving once its nutrition facts are given.
 */
class CreateFoodItemPresenter(
    private val createFoodItemUseCase: CreateFoodItemUseCase,
    private val createFoodItemServingUseCase: CreateFoodItemServingUseCase,
) {
    private val foodItem = MutableStateFlow<FoodItemMacrosCalories?>(null)
    private val serving = MutableStateFlow<Float?>(null)

    /** The item last given to [createFoodItem]; nothing before. */
    fun observeFoodItem(): Flow<FoodItemMacrosCalories> = foodItem.filterNotNull()

    fun foodItems(): Flow<FoodItemMacrosCalories> = observeFoodItem()

    /**
     * The serving as it stands when the step starts (the default 100 g while none, or none in
     * range, is typed); the field's own later changes don't come back to it.
     */
    fun observeServing(): Flow<FoodItem.Serving> = serving.take(1).map { it.toServing() }

    fun servings(): Flow<FoodItem.Serving> = observeServing()

    /** Null while the field holds no number. */
    fun setServing(serving: Float?) {
        this.serving.value = serving
    }

    fun observeErrorsOrServing(): Flow<Either<NonEmptyList<NutritionError>, FoodItem.Serving>> = serving.map(::errorsOrServing)

    /** The typed serving checked: why it can't be taken, or the serving. */
    fun confirmServing(): Either<NonEmptyList<NutritionError>, FoodItem.Serving> = errorsOrServing(serving.value)

    private fun errorsOrServing(serving: Float?): Either<NonEmptyList<NutritionError>, FoodItem.Serving> =
        servingValue(serving).mapLeft { nonEmptyListOf<NutritionError>(it) }.map { FoodItem.ServingSize.create(it) }

    /**
     * Stores [foodItem] with the typed serving, else with its own (the default 100 g when it has
     * none); at 100 g the item is stored without a serving. Gives the stored item with its id.
     */
    suspend fun createFoodItem(foodItem: FoodItemMacrosCalories): Result<FoodItem2> {
        this.foodItem.value = foodItem
        val servingSize = (serving.value ?: (foodItem as? ServingProvider)?.serving?.servingSize).toServing()
        return FoodItem.fromFoodItem(foodItem).toRecipeResult(servingSize).fold(
            { item -> createFoodItemUseCase(item).map { FoodItem2.FoodItemKey(it, it.id) } },
            { item -> createFoodItemServingUseCase(item).map { FoodItem2.FoodItemKey(item, it) } },
        )
    }
}
