/*
 * Tests adding and removing activity favorites, and deleting an activity, against a database from
 * AppDatabase.create that is closed after each test. The effects are checked through the favorites
 * presence flow and through lookups and searches on the activity DAO.
 */
package com.talvitra.activities

import activity.create.CreateActivityFavoriteUseCase
import activity.delete.DeleteActivityFavoriteUseCase
import app.activity.Activity
import app.activity.data.ActivityEntity
import app.activity.data.ActivityIdDto
import app.activity.data.CalKgMinDto
import com.talvitra.database.AppDatabase
import delete.DeleteActivityUseCase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityUseCasesTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())

    /**
     * Inserts Swimming and returns the id DTO found by name, which the favorite and delete use
     * cases take.
     */
    private suspend fun storeSwimming(): ActivityIdDto {
        database.activityDao().insertActivity(ActivityEntity("Swimming", CalKgMinDto(0.1f)))
        return checkNotNull(database.activityDao().findActivityByName("Swimming"))
    }

    @After
    fun close() = database.close()

    @Test
    fun favoriteIsAddedOnceAndRemoved() = runBlocking {
        val swimming = storeSwimming()
        val favorites = database.activityFavoriteDao()

        assertTrue(CreateActivityFavoriteUseCase(favorites).execute(swimming).isSuccess)
        // Adding the same favorite again, here through invoke rather than execute, fails.
        assertTrue(CreateActivityFavoriteUseCase(favorites)(swimming).isFailure)
        assertEquals(Activity.PresenceState.Present, favorites.observeFavoritesPresence().first())

        assertTrue(DeleteActivityFavoriteUseCase(favorites).execute(swimming).isSuccess)
        assertEquals(Activity.PresenceState.Absent, favorites.observeFavoritesPresence().first())
    }

    @Test
    fun deletedActivityTakesItsFavoriteAlongAndIsNoLongerFound() = runBlocking {
        val swimming = storeSwimming()
        CreateActivityFavoriteUseCase(database.activityFavoriteDao()).execute(swimming)

        // After the delete, the activity can no longer be found by name or by search, and its
        // favorite is gone as well, as the next lines check.
        assertTrue(DeleteActivityUseCase(database.activityDao())(swimming.id).isSuccess)

        assertNull(database.activityDao().findActivityByName("Swimming"))
        assertEquals(Activity.PresenceState.Absent, database.activityFavoriteDao().observeFavoritesPresence().first())
        assertTrue(database.activityDao().searchActivities(listOf(Activity.SearchTerm("Swim"))).first().isEmpty())
    }
}
