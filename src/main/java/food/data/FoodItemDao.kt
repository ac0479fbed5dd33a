package food.data

import app.food.FoodItem
import app.food.FoodItemBarcode
import arrow.core.Either
import fooditem.dto.FoodItemDto
import fooditem.dto.FoodItemIdDto
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the food_item table, its full-text index food_item_fts and the barcodes kept in
 * food_item_barcode. getAll returns a Flow for continued collection; every other call is a suspend
 * call for one-shot use.
 */
interface FoodItemDao {
    /**
     * Emits every stored food item, ordered by name, and again whenever food_item changes.
     */
    fun getAll(): Flow<List<FoodItem>>

    /**
     * Inserts a food item row and returns its new id. A row that breaks a constraint of food_item
     * throws, and nothing is written.
     */
    suspend fun insert(foodItemDto: FoodItemDto): Long

    /**
     * Inserts a food item row and returns its new id, in the same way as [insert].
     */
    suspend fun insertFoodItem(foodItemDto: FoodItemDto): Long

    /**
     * Inserts a food item under the id it already has. A row with that id is left as it is.
     */
    suspend fun insertFoodItemId(foodItemIdDto: FoodItemIdDto)

    /**
     * Overwrites the stored values of the row with the item's id. An id with no row changes
     * nothing.
     */
    suspend fun update(foodItemIdDto: FoodItemIdDto)

    /**
     * Deletes the row with the given id. Its meal entries, serving, favorite and barcodes go with
     * it.
     */
    suspend fun deleteFoodItem(foodItemId: FoodItemDto.IdDto)

    /**
     * Looks up the stored item with the given name. Throws when no row has that name.
     */
    suspend fun getFoodItemIdByName(name: String): FoodItemIdDto

    /**
     * Looks up the stored item under the name of [foodItemDto], for example after its insert
     * failed. Throws when no row has that name.
     */
    suspend fun findIdFor(foodItemDto: FoodItemDto): FoodItemIdDto

    /**
     * Same lookup as [findIdFor].
     */
    suspend fun findIdByFoodItem(foodItemDto: FoodItemDto): FoodItemIdDto

    /**
     * Same lookup as [findIdFor].
     */
    suspend fun findFoodItemId(foodItemDto: FoodItemDto): FoodItemIdDto

    /**
     * Matches the names in food_item_fts against every term as a prefix. Any failure, including
     * a malformed match expression, comes back as a failed Result.
     */
    suspend fun searchByTerms(searchTerms: List<FoodItem.Label>): Result<List<FoodItem>>

    /**
     * Links the barcode to the stored food item with the same five values, replacing any item the
     * barcode named before. Fails when no such item is stored.
     */
    suspend fun insertFoodItemBarcode(foodItemBarcode: FoodItemBarcode): Result<Unit>

    /**
     * Right holds the food item the barcode is linked to; Left holds the same barcode when none
     * is.
     */
    suspend fun findByBarcode(barcode: FoodItem.Barcode): Either<FoodItem.Barcode, FoodItem>
}
