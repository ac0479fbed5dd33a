/*
 * Builds the Fitbit activity caching chain by hand over a fresh database and a Fitbit web API test
 * server. The API client reads the saved token and can refresh it. A fetch gets the days ending on
 * the selected date, and a batch use case writes each day summary into the repository through the
 * single-day cache. Tests that need remote data first run the authorization code exchange so a
 * token is saved, then put a day on the server and read the cached rows back. Other tests call the
 * single-day cache directly to check row updates and the changes derived between stored days.
 */
package com.talvitra.fitbit

import activitysummary.ActivitySummaryRepository_Impl
import app.activity.streams.FetchActivityDaySummaryUseCase
import app.activity.streams.FetchFitbitActivityLatestUseCase
import app.activity.streams.FitbitActivityRemoteStreamProvider
import app.auth.model.ActivityDaySummary
import app.auth.model.AuthorizationCode
import app.billing.FitbitDao
import app.fitbit.authorize.AuthorizationStateStreamProvider
import app.fitbit.authorize.FetchAccessTokenUseCase
import app.fitbit.authorize.FetchAuthorizationUrlUseCase
import app.fitbit.authorize.FitbitCredentialsProvider
import app.fitbit.authorize.RedirectUrlProvider
import app.fitbit.authorize.RefreshAccessTokenUseCase
import app.fitbit.authorize.RefreshAndSaveAccessTokenUseCase
import app.fitbit.authorize.RequestAccessTokenUseCase
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import app.fitbit.authorize.SaveAccessTokenUseCase
import app.oauth.LazyVerifierProvider
import app.settings.DataStoreStorageProvider
import app.settings.FitbitAccessTokenSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.steps.display.FetchAndSaveFitbitActivityUseCase
import availability.AvailabilityStatus
import com.talvitra.database.AppDatabase
import date.selection.SelectedDateProvider
import fitbit.api.FitbitAuthHttpApi
import fitbit.api.FitbitAuthHttpClientProvider
import fitbit.api.FitbitHttpApi
import fitbit.api.FitbitHttpClientProvider
import fitbit.api.FitbitUrl
import fitbit.usecases.create.CacheActivityDaySummariesUseCase
import fitbit.usecases.create.CacheActivityDaySummaryUseCase
import fitbit.usecases.create.SaveActivityDaySummaryUseCase
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.fitbit.FitbitWebApiServer
import tracking.target.TrackingTarget

/**
 * Caching the recent days of Fitbit activity (job 72) into activity_day_summary_fitbit, against the
 * Fitbit stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitActivityCacheTest {

    /**
     * These properties are built for each test instance, so every test gets its own database and
     * server.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val repository = ActivitySummaryRepository_Impl(database)
    /**
     * The server is started and both Fitbit base URLs are pointed at it before any client below is
     * created.
     */
    private val server = FitbitWebApiServer().start().also {
        FitbitUrl.setApiBaseUrl(it.baseUrl)
        FitbitUrl.setAuthorizeBaseUrl(it.baseUrl)
    }
    private val tokenSetting =
        FitbitAccessTokenSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val authApi = FitbitAuthHttpApi(FitbitAuthHttpClientProvider())
    private val credentials = FitbitCredentialsProvider(FitbitDao(context))
    private val fetchAccessToken = FetchAccessTokenUseCase(tokenSetting)
    private val saveAccessToken = SaveAccessTokenUseCase(tokenSetting)
    /**
     * The client takes the current token from the setting and, through the refresh chain, can
     * replace it using the saved credentials.
     */
    private val api = FitbitHttpApi(
        FitbitHttpClientProvider(
            fetchAccessToken,
            RefreshAndSaveAccessTokenUseCase(
                RefreshAccessTokenUseCase(authApi, credentials), fetchAccessToken, saveAccessToken,
            ),
        ),
    )
    private val day = LocalDate(2026, 3, 14)
    /**
     * Fixes the selected date so that the fetched range ends on the single day the tests put on
     * the server.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(day) }
    private val cacheOne = CacheActivityDaySummaryUseCase(repository, database, Logger())
    /**
     * Fetches the latest days relative to the selected date and passes them to the batch cache,
     * which writes each one through cacheOne.
     */
    private val fetchAndSave = FetchAndSaveFitbitActivityUseCase(
        FetchFitbitActivityLatestUseCase(FetchActivityDaySummaryUseCase(api), selectedDate),
        CacheActivityDaySummariesUseCase(cacheOne, Logger()),
    )

    @After
    fun tearDown() {
        database.close()
        server.close()
        // Restores the shared URLs so later tests do not reach the closed server.
        FitbitUrl.setApiBaseUrl(FitbitUrl.DEFAULT_API_BASE_URL)
        FitbitUrl.setAuthorizeBaseUrl(FitbitUrl.DEFAULT_AUTHORIZE_BASE_URL)
    }

    /**
     * Runs the authorization code flow against the server and saves the tokens that later API
     * calls need.
     */
    private suspend fun connect() {
        val verifier = LazyVerifierProvider()
        val redirectUrl = RedirectUrlProvider(context)
        val url = FetchAuthorizationUrlUseCase({ listOf(TrackingTarget.Activity) }, credentials, redirectUrl, verifier)()
        // Redirects are not followed, so the Location header that carries the code can be read
        // from the server's response.
        val connection = URL(url.getOrNull()!!.value.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val code = AuthorizationCode(FitbitWebApiServer.codeOf(connection.getHeaderField("Location")))
        RequestAndSaveAccessTokenUseCase(
            RequestAccessTokenUseCase(authApi, redirectUrl, credentials, verifier), saveAccessToken,
        )(code).getOrNull()!!
    }

    /**
     * Builds a day summary with a fixed goal, BMR and distance. Activity calories are derived as
     * count minus BMR: a count of 2 400 gives 700.
     */
    private fun summary(date: LocalDate, caloriesCount: Float, steps: Float) = ActivityDaySummary.of(
        localDate = date,
        caloriesGoal = ActivityDaySummary.CaloriesGoal.from(2_500f),
        caloriesCount = ActivityDaySummary.CaloriesCount.from(caloriesCount),
        caloriesBMR = ActivityDaySummary.CaloriesBMR.from(1_700f),
        caloriesActivity = ActivityDaySummary.CaloriesActivity.from(caloriesCount - 1_700f),
        distance = ActivityDaySummary.Distance.from(5f),
        steps = ActivityDaySummary.Steps.from(steps),
    )

    @Test
    fun theWeekEndingOnTheSelectedDayIsFetchedAndCached() = runBlocking {
        connect()
        server.putActivityDay(
            day.toString(),
            FitbitWebApiServer.ActivityDay(steps = 8_250f, distanceKm = 6.2f, caloriesOut = 2_600f, caloriesBMR = 1_700f),
        )

        assertTrue(fetchAndSave().isSuccess)

        val cached = repository.getAllDaySummaries()
        // Expects seven dates, from six days before the selected day through the day itself,
        // oldest first: the whole range fetched and cached.
        assertEquals((0..6).map { day.minus(6 - it, DateTimeUnit.DAY) }, cached.map { it.localDate })
        val stored = repository.getDaySummary(day)
        assertEquals(8_250f, stored.steps.value)
        assertEquals(6.2f, stored.distance.value)
        // 2 600 calories out minus 1 700 BMR gives 900.
        assertEquals(900f, stored.caloriesActivity.value)
        // The oldest day has no data on the server but is still cached, with zero steps.
        assertEquals(0f, cached.first().steps.value)
    }

    @Test
    fun theSelectedDaysActivityIsFetchedOnceConnectedAndCached() = runBlocking {
        // A scope for the stream providers, cancelled in finally so their collectors stop even
        // when an assertion fails.
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            connect()
            server.putActivityDay(day.toString(), FitbitWebApiServer.ActivityDay(steps = 4_000f, caloriesOut = 2_000f, caloriesBMR = 1_700f))
            val remote = FitbitActivityRemoteStreamProvider(
                scope, selectedDate, FetchActivityDaySummaryUseCase(api),
                AuthorizationStateStreamProvider(scope, tokenSetting),
            )

            // The stream emits once a token exists and the selected day has been fetched; the
            // timeout turns a missing emission into a failure.
            val saved = withTimeout(10_000) { SaveActivityDaySummaryUseCase(remote, cacheOne).activityStream.first() }

            // The emission wraps a result whose value is itself the cache's result, so both layers
            // must be successes.
            assertTrue(saved.getOrThrow().isSuccess)
            assertEquals(4_000f, repository.getDaySummary(day).steps.value)
            // 2 000 calories out minus 1 700 BMR gives 300.
            assertEquals(300f, repository.getDaySummary(day).caloriesActivity.value)
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun withoutAConnectionNothingIsCached() = runBlocking {
        // With no saved token the fetch still reports success but writes nothing.
        assertTrue(fetchAndSave().isSuccess)

        assertTrue(repository.getAllDaySummaries().isEmpty())
        // With nothing connected, the profile reads as unavailable.
        assertEquals(AvailabilityStatus.Unavailable, withTimeout(10_000) { repository.observeProfile().first() })
    }

    @Test
    fun cachingAStoredDayAgainUpdatesItsRow() = runBlocking {
        assertTrue(cacheOne(summary(day, 2_400f, 3_000f)).getOrThrow().isSuccess)
        // The row id is kept to show that the second write updates the row rather than inserting a
        // new one.
        val id = repository.getDaySummary(day).idDto

        assertTrue(cacheOne(summary(day, 2_600f, 9_000f)).getOrThrow().isSuccess)

        val stored = repository.getDaySummary(day)
        assertEquals(id, stored.idDto)
        assertEquals(9_000f, stored.steps.value)
        // Two writes for the same day leave exactly one row.
        assertEquals(1, repository.getAllDaySummaries().size)
    }

    @Test
    fun theDaysActivityCarriesItsChangeSinceTheLatestEarlierStoredDay() = runBlocking {
        // Two stored days three days apart; the change derived for the later day compares it with
        // this one.
        cacheOne(summary(day.minus(3, DateTimeUnit.DAY), 2_000f, 1_000f)).getOrThrow()
        cacheOne(summary(day, 2_600f, 9_000f)).getOrThrow()

        val derived = withTimeout(10_000) { repository.observeActivitiesOn(day).first() }.single()
        val first = withTimeout(10_000) { repository.observeActivitiesOn(day.minus(3, DateTimeUnit.DAY)).first() }.single()

        // A calories count of 2 600 against 2 000 on the earlier stored day gives 600; BMR is 1
        // 700 on both days, so its change is 0.
        assertEquals(600f, derived.caloriesCountDelta.value)
        assertEquals(0f, derived.caloriesBMRDelta.value)
        // The earliest stored day has nothing earlier to compare with, so its change is 0.
        assertEquals(0f, first.caloriesCountDelta.value)
    }
}
