/*
 * Exercises the Fitbit API client end to end against a local FitbitWebApiServer. connect() gets a
 * token through the authorization URL, the server's redirect and the code exchange, and stores it
 * in the token setting. The client reads that token for its calls and is also handed a
 * refresh-and-save chain over the same setting. Tests then log a weight and cache it in the
 * database, set a calorie goal and read back the day's activity, or call with no token stored.
 */
package com.talvitra.fitbit

import app.auth.model.AuthorizationCode
import app.billing.FitbitDao
import app.bodyweight.CacheBodyWeightIdUseCase
import app.bodyweight.CacheBodyWeightIdsUseCase
import app.bodyweight.CreateBodyWeightIdUseCase
import app.bodyweight.entity.BodyWeightEntity
import app.activity.streams.FetchActivityDaySummaryUseCase
import app.fitbit.authorize.FetchAccessTokenUseCase
import app.fitbit.authorize.FetchAuthorizationUrlUseCase
import app.fitbit.authorize.FitbitCredentialsProvider
import app.fitbit.authorize.RedirectUrlProvider
import app.fitbit.authorize.RefreshAccessTokenUseCase
import app.fitbit.authorize.RefreshAndSaveAccessTokenUseCase
import app.fitbit.authorize.RequestAccessTokenUseCase
import app.fitbit.authorize.RequestAndSaveAccessTokenUseCase
import app.fitbit.authorize.SaveAccessTokenUseCase
import app.nutrition.calories.BribeRex
import app.oauth.LazyVerifierProvider
import app.settings.DataStoreStorageProvider
import app.settings.FitbitAccessTokenSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import arrow.core.Either
import auth.errors.Unauthenticated
import com.talvitra.database.AppDatabase
import fitbit.api.FitbitAuthHttpApi
import fitbit.api.FitbitAuthHttpClientProvider
import fitbit.api.FitbitHttpApi
import fitbit.api.FitbitHttpClientProvider
import fitbit.api.FitbitUrl
import fitbit.usecases.create.CreateGoalCaloriesUseCase
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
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
 * Body-weight sync, the daily calorie goal and the day's activity, through the Fitbit API client
 * against the Fitbit stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitSyncTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A database for this test, closed in tearDown.
     */
    private val database = AppDatabase.create(context)
    /**
     * Both Fitbit base URLs point at the server before any client is built; tearDown restores the
     * defaults.
     */
    private val server = FitbitWebApiServer().start().also {
        FitbitUrl.setApiBaseUrl(it.baseUrl)
        FitbitUrl.setAuthorizeBaseUrl(it.baseUrl)
    }
    /**
     * Shared by the fetch and save use cases, so the token saved by connect() is the one the
     * client reads.
     */
    private val tokenSetting =
        FitbitAccessTokenSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    private val authApi = FitbitAuthHttpApi(FitbitAuthHttpClientProvider())
    private val credentials = FitbitCredentialsProvider(FitbitDao(context))
    private val fetchAccessToken = FetchAccessTokenUseCase(tokenSetting)
    private val saveAccessToken = SaveAccessTokenUseCase(tokenSetting)
    /**
     * The client provider is given the stored-token fetch and a refresh chain that saves through
     * the same setting.
     */
    private val api = FitbitHttpApi(
        FitbitHttpClientProvider(
            fetchAccessToken,
            RefreshAndSaveAccessTokenUseCase(
                RefreshAccessTokenUseCase(authApi, credentials), fetchAccessToken, saveAccessToken,
            ),
        ),
    )
    /**
     * A fixed day, used both as the weight's date and as the activity day's key.
     */
    private val day = LocalDate(2026, 3, 14)

    @After
    fun tearDown() {
        database.close()
        server.close()
        FitbitUrl.setApiBaseUrl(FitbitUrl.DEFAULT_API_BASE_URL)
        FitbitUrl.setAuthorizeBaseUrl(FitbitUrl.DEFAULT_AUTHORIZE_BASE_URL)
    }

    /** Connects Fitbit as the user would: authorize page, redirect, code exchange. */
    private suspend fun connect() {
        // The same verifier provider goes to the URL and to the token request, so both steps of
        // the code exchange use one verifier.
        val verifier = LazyVerifierProvider()
        val redirectUrl = RedirectUrlProvider(context)
        // Asks for the weight scope only.
        val url = FetchAuthorizationUrlUseCase({ listOf(TrackingTarget.Weight) }, credentials, redirectUrl, verifier)()
        val connection = URL(url.getOrNull()!!.value.toString()).openConnection() as HttpURLConnection
        // Without this, HttpURLConnection would try to follow the redirect to the app's scheme;
        // the Location header is what carries the code.
        connection.instanceFollowRedirects = false
        val code = AuthorizationCode(FitbitWebApiServer.codeOf(connection.getHeaderField("Location")))
        // getOrNull()!! makes a failed exchange throw here.
        RequestAndSaveAccessTokenUseCase(
            RequestAccessTokenUseCase(authApi, redirectUrl, credentials, verifier), saveAccessToken,
        )(code).getOrNull()!!
    }

    @Test
    fun aWeightLoggedAtFitbitIsCachedWithItsLogId() = runBlocking {
        connect()

        // Logs the weight at Fitbit; the result carries the server's log id.
        val logged = CreateBodyWeightIdUseCase(api)(BodyWeightEntity.WeightValue(80.4f), day).getOrNull()!!
        val cacheOne = CacheBodyWeightIdUseCase(database, database.bodyWeightRepository(), database.bodyWeightFitbitDao())
        assertTrue(CacheBodyWeightIdsUseCase(cacheOne, Logger())(listOf(logged)).isSuccess)

        val cached = database.bodyWeightFitbitDao().getAllBodyWeights().single()
        // The cached row's remote id is the log id the server recorded.
        assertEquals(server.weightLogs().single().logId, cached.remoteId.value)
        assertEquals(80.4f, cached.weight.value)
        assertEquals(day, cached.localDate)
    }

    @Test
    fun theDailyGoalIsSetAndTheDaysActivityComesBackWithIt() = runBlocking {
        connect()
        server.putActivityDay(
            day.toString(),
            FitbitWebApiServer.ActivityDay(steps = 8_250f, distanceKm = 6.2f, caloriesOut = 2_600f, caloriesBMR = 1_700f),
        )

        // The goal is set first, and the activity summary then reports it as its calorie goal.
        val goal = CreateGoalCaloriesUseCase(api)(BribeRex.GoalCalories(2_500f)).getOrNull()!!
        val summary = FetchActivityDaySummaryUseCase(api)(day).getOrNull()!!

        assertEquals(2_500f, goal.calories)
        assertEquals(day, summary.localDate)
        assertEquals(2_500f, summary.caloriesGoal.value)
        // 2600 kcal out minus 1700 kcal BMR gives 900 activity calories.
        assertEquals(900f, summary.caloriesActivity.value)
        assertEquals(8_250f, summary.steps.value)
        assertEquals(6.2f, summary.distance.value)
    }

    @Test
    fun withoutStoredTokensFitbitCallsEndUnauthenticated() = runBlocking {
        // No connect() here: with no stored token each call returns Unauthenticated, and nothing
        // reaches the weight log.
        assertEquals(Either.Left(Unauthenticated), CreateBodyWeightIdUseCase(api)(BodyWeightEntity.WeightValue(80f), day))
        assertEquals(Either.Left(Unauthenticated), FetchActivityDaySummaryUseCase(api)(day))
        assertTrue(server.weightLogs().isEmpty())
    }
}
