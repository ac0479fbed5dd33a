/*
 * Checks that the search-term upsert joins its terms with one space and stores a repeated query
 * only once, reading back through the DAO's getSearchTerms flow on a database created with the
 * test instance.
 */
package com.talvitra.fooditems

import app.food.FoodItem
import app.fooditem.usecase.UpsertSearchTermRecordUseCase
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchTermRecordTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())

    @After
    fun close() = database.close()

    @Test
    fun searchTermsAreStoredOnceAsOneSpaceJoinedTerm() = runBlocking {
        val upsert = UpsertSearchTermRecordUseCase(database.searchTermRecordDao())
        val terms = listOf(FoodItem.Label.Dto("brown"), FoodItem.Label.Dto("rice"))

        upsert(terms).getOrThrow()
        // The same terms are stored a second time, and no second row is expected.
        upsert(terms).getOrThrow()

        // The terms "brown" and "rice" are stored as the single query "brown rice".
        assertEquals(listOf("brown rice"), database.searchTermRecordDao().getSearchTerms().first().map { it.query.value })
    }
}
