/*
 * Implements RecipeDao on a RoomDatabase. Each write runs as a Callable through
 * CoroutinesRoom.execute inside its own transaction, and commits only if setTransactionSuccessful
 * is reached before endTransaction. Each read is a Flow from CoroutinesRoom.createFlow, which
 * reruns its query whenever the recipe table is invalidated. The adapters and the shared insert
 * statement are built once per instance and reused by every call on it. Upsert pairs an
 * ignore-insert with a lookup by name, so callers get an id whether or not the name already
 * existed.
 */
package app.recipe.db

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.availability.Availability
import app.recipe.Recipe
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the recipe table.
 */
class RecipeDao_Impl(
    __db: RoomDatabase,
) : RecipeDao {
    /**
     * Every adapter, statement and callable below runs against this one database.
     */
    private val db: RoomDatabase = __db

    private val insertionAdapter: EntityInsertionAdapter<RecipeEntity> =
        object : EntityInsertionAdapter<RecipeEntity>(__db) {
            /**
             * OR ABORT: the name is unique, so a second recipe with the same name throws.
             */
            override fun createQuery(): String = "INSERT OR ABORT INTO `recipe` (`name`) VALUES (?)"

            // Only the name is bound, so the database assigns the id.
            override fun bind(statement: SupportSQLiteStatement, entity: RecipeEntity) {
                statement.bindString(1, entity.name)
            }
        }

    private val deletionAdapter: EntityDeletionOrUpdateAdapter<DeleteRecipe> =
        object : EntityDeletionOrUpdateAdapter<DeleteRecipe>(__db) {
            override fun createQuery(): String = "DELETE FROM `recipe` WHERE `id` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: DeleteRecipe) {
                // The id's long value fills the single placeholder, so at most one row matches.
                statement.bindLong(1, entity.recipeId.value)
            }
        }

    /**
     * OR IGNORE leaves a recipe with the same name as it is.
     */
    private val insertUnlessNamedStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
        override fun createQuery(): String = "INSERT OR IGNORE INTO recipe (name) VALUES (?)"
    }

    /**
     * If the insert aborts on a duplicate name, the exception skips setTransactionSuccessful,
     * endTransaction rolls back, and the exception reaches the caller.
     */
    override suspend fun insert(recipeDto: RecipeEntity): Long =
        CoroutinesRoom.execute(db, true, object : Callable<Long> {
            override fun call(): Long {
                db.beginTransaction()
                try {
                    val id = insertionAdapter.insertAndReturnId(recipeDto)
                    db.setTransactionSuccessful()
                    return id
                } finally {
                    db.endTransaction()
                }
            }
        })

    /**
     * Example: if "Soup" is stored with id 3, the insert is ignored and the lookup returns 3; for
     * a new name, the insert adds a row and the lookup returns that row's new id.
     */
    override suspend fun upsert(recipeDto: RecipeEntity): Recipe.RecipeId =
        CoroutinesRoom.execute(db, true, object : Callable<Recipe.RecipeId> {
            override fun call(): Recipe.RecipeId {
                // The insert and the id lookup run in one transaction, so the id read is the one
                // of the row the insert kept or added.
                val insertStatement = insertUnlessNamedStatement.acquire()
                insertStatement.bindString(1, recipeDto.name)
                // Declares one argument, matching the single placeholder bound on the next line.
                val idQuery = RoomSQLiteQuery.acquire("SELECT id FROM recipe WHERE name = ?", 1)
                idQuery.bindString(1, recipeDto.name)
                db.beginTransaction()
                try {
                    insertStatement.executeInsert()
                    val cursor: Cursor = query(db, idQuery, false, null)
                    try {
                        // Throwing here also leaves the transaction unmarked, so the ignore-insert
                        // is rolled back.
                        if (!cursor.moveToFirst()) {
                            error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.recipe.Recipe.RecipeId>.")
                        }
                        val recipeId = Recipe.RecipeId(cursor.getLong(0))
                        db.setTransactionSuccessful()
                        return recipeId
                    } finally {
                        cursor.close()
                    }
                } finally {
                    // This is in finally, so the statement and query go back for reuse even when
                    // the insert or lookup throws.
                    db.endTransaction()
                    insertUnlessNamedStatement.release(insertStatement)
                    idQuery.release()
                }
            }
        })

    override suspend fun delete(deleteRecipe: DeleteRecipe) {
        CoroutinesRoom.execute(db, true, object : Callable<Unit> {
            override fun call() {
                // Deleting an id with no recipe changes nothing and does not throw.
                db.beginTransaction()
                try {
                    // The number of affected rows that handle returns is dropped.
                    deletionAdapter.handle(deleteRecipe)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        })
    }

    /**
     * The query is acquired once per Flow, not per emission, and runs outside a transaction
     * (false).
     */
    override fun observeRecipes(): Flow<Availability> {
        // count(*) always yields one row, holding 0 or 1.
        val statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM recipe", 0)
        return CoroutinesRoom.createFlow(db, false, arrayOf("recipe"), object : Callable<Availability> {
            override fun call(): Availability {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    if (!cursor.moveToFirst()) {
                        error("The query result was empty, but expected a single row to return a NON-NULL object of type <app.availability.Availability>.")
                    }
                    // Example: with no recipes the query yields 0, giving Unavailable; with five
                    // recipes it yields 1, giving Available.
                    return if (cursor.getInt(0) != 0) Availability.Available else Availability.Unavailable
                } finally {
                    cursor.close()
                }
            }

            // Every emission reuses the statement, so it is released only with the callable.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    override fun observeRecipeList(): Flow<List<RecipeIdEntity>> {
        // Sorting in SQL keeps every emitted list ordered by name.
        val statement = RoomSQLiteQuery.acquire("SELECT id, name FROM recipe ORDER BY name", 0)
        return CoroutinesRoom.createFlow(db, false, arrayOf("recipe"), object : Callable<List<RecipeIdEntity>> {
            override fun call(): List<RecipeIdEntity> {
                val cursor: Cursor = query(db, statement, false, null)
                try {
                    // The list is sized to the row count in advance; an empty table emits an empty
                    // list.
                    val result = ArrayList<RecipeIdEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        // Column 0 is id and column 1 is name, in the order of the SELECT.
                        result.add(RecipeIdEntity(Recipe.RecipeId(cursor.getLong(0)), cursor.getString(1)))
                    }
                    return result
                } finally {
                    cursor.close()
                }
            }

            // As in observeRecipes, the statement lives as long as the callable that rereads it.
            protected fun finalize() {
                statement.release()
            }
        })
    }

    companion object {
        /**
         * No type converters are needed: the recipe table holds a name and an id.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
