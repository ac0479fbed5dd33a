/*
 * Saves a food item by trying a plain insert first. When that throws, it falls back to a Room
 * transaction that looks up the stored row's id and updates the row with the item under that id.
 * Both paths return the item paired with its id, and a fallback failure becomes a failed Result.
 */
package fooditem.create

import androidx.room.withTransaction
import app.food.FoodItem
import app.food.FoodItemWithId as SavedFoodItem
import fooditem.dto.FoodItemDto
import fooditem.dto.FoodItemIdDto
import com.talvitra.database.AppDatabase
import food.data.FoodItemDao

class CreateFoodItemUseCaseImpl(
    private val database: AppDatabase,
    private val foodItemDao: FoodItemDao,
) : CreateFoodItemUseCase {

    override suspend operator fun invoke(foodItem: FoodItem): Result<SavedFoodItem> {
        val entity = FoodItemDto(foodItem)
        val requestResult: Result<FoodItemIdDto> = runCatching {
            // The value returned by insert becomes the item's id.
            FoodItemIdDto(foodItem, FoodItemIdDto.Id(foodItemDao.insert(entity)))
        }

        when (requestResult.isSuccess) {
            true -> return requestResult
            else -> Unit
        }

        // The insert failed, so the stored row is looked up and updated with its existing id
        return runCatching {
            // The lookup and the update share one transaction.
            database.withTransaction {
                foodItemDao.run {
                    val foodItemId = findFoodItemId(entity)
                    val foodItemIdDto = FoodItemIdDto(foodItem, foodItemId.id)
                    update(foodItemIdDto)
                    foodItemIdDto
                }
            }
        }
    }
}
