/*
 * Tests FetchActivitiesByNameUseCase against a database from AppDatabase.create, with the most
 * recent body weight supplied by WeightMostRecentPresenter over the body weight repository and the
 * settings stores. Stored matches and favorites come back in separate sections of a successful
 * result. A cleared query and a query with no match give different results.
 */
package com.talvitra.activities

import activity.create.CreateActivityFavoriteUseCase
import activity.fetch.FetchActivitiesByNameUseCase
import activity.model.ActivityStateProducer
import app.activity.Activity
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.bodyweight.entity.BodyWeightEntity
import app.search.model.SearchRequestState
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UserDataSetting
import app.userdata.usecases.WeightMostRecentPresenter
import arrow.core.toNonEmptyListOrNull
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import search.ActivitiesSection
import search.FavoritesSection
import search.SearchResult

@RunWith(RobolectricTestRunner::class)
class ActivitySearchTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val weight = WeightMostRecentPresenter(
        database.bodyWeightRepository(),
        UserDataSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))),
    )
    private val fetch = FetchActivitiesByNameUseCase(
        database.activityDao(), database.activityFavoriteDao(), weight, ActivityStateProducer(),
    )

    /**
     * An empty word list fails checkNotNull before any search runs. The ten-second timeout keeps a
     * search that never answers from hanging the test.
     */
    private suspend fun search(vararg words: String) =
        withTimeout(10_000) { fetch(SearchRequestState.Primary(checkNotNull(words.map { Activity.SearchTerm(it) }.toNonEmptyListOrNull()))) }

    @After
    fun close() = database.close()

    @Test
    fun matchesAndFavoritesComeInTheirSectionsWithCaloriesPerMinuteAtTheLatestWeight() = runBlocking {
        database.activityDao().insertActivity(ActivityEntity("Swimming", CalKgMinDto(0.1f)))
        database.activityDao().insertActivity(ActivityEntity("Swing dance", CalKgMinDto(0.05f)))
        // The calorie labels are computed from this weight of 80.
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80f)))
        CreateActivityFavoriteUseCase(database.activityFavoriteDao())(checkNotNull(database.activityDao().findActivityByName("Swimming")))

        val sections = (search("swi") as SearchResult.Success).sections

        // "swi" is contained in both names. A set is compared because the order of the matches is
        // not asserted.
        assertEquals(setOf("Swimming", "Swing dance"), sections.getValue(ActivitiesSection).map { it.name }.toSet())
        // The label is the rate times the latest weight: 0.1 × 80 = 8.0. Only the favorite,
        // Swimming, appears in the favorites section.
        assertEquals(listOf("Swimming" to "8.0"), sections.getValue(FavoritesSection).map { it.name to it.calMinLabel })
    }

    @Test
    fun clearedQueryAndQueryWithoutMatchesShowNoSections() = runBlocking {
        // A cleared query gives Empty, while a query that matches nothing gives Idle.
        assertEquals(SearchResult.Empty, fetch(SearchRequestState.Empty))
        assertEquals(SearchResult.Idle, search("rowing"))
    }
}
