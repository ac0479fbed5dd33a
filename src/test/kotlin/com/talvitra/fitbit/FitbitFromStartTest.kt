package com.talvitra.fitbit

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.auth.model.AuthorizationCode
import app.auth.model.AuthorizationState
import app.bodyweight.entity.BodyWeightEntity
import com.talvitra.FitbitPromotion
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.TalvitraApplication
import com.talvitra.await
import fitbit.api.FitbitUrl
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import observation.ObservationPeriod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import scope.selection.SelectionState
import stubs.fitbit.FitbitWebApiServer

/**
 * Fitbit from the app's start (jobs 64–73, 71 the token refresh), against the Fitbit stand-in server: the connection on
 * the settings tab (scopes, authorize page, disconnect), the browser's redirect, the error screen's
 * way to the connection, the dashboard's promotion and activity cards, and the start-up fetches.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitFromStartTest {

    private val server = FitbitWebApiServer().start().also {
        FitbitUrl.setApiBaseUrl(it.baseUrl)
        FitbitUrl.setAuthorizeBaseUrl(it.baseUrl)
    }
    private val app = (RuntimeEnvironment.getApplication() as TalvitraApplication).appContainer
    private val today = app.selectedDateProvider().getSelectedDate()

    @After
    fun tearDown() {
        server.close()
        FitbitUrl.setApiBaseUrl(FitbitUrl.DEFAULT_API_BASE_URL)
        FitbitUrl.setAuthorizeBaseUrl(FitbitUrl.DEFAULT_AUTHORIZE_BASE_URL)
    }

    private fun start(intent: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.currentDestination?.id

    private fun shown(activity: MainActivity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    private fun tap(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun authorized() = runBlocking { app.authorizationStateStreamProvider().getAuthorizationStateStream().first() } == AuthorizationState.Authorized

    /** What the browser does with the authorize URL: the stand-in signs in and answers with the redirect. */
    private fun redirectOf(url: String): String =
        (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")

    /** Settings tab, then the connect button: the URL the Custom Tab opens. */
    private fun connectFromSettings(activity: MainActivity): String {
        tap(activity, R.id.settingsHubFragment)
        await { shown(activity, R.id.btnFitbitAuthorize) }
        tap(activity, R.id.btnFitbitAuthorize)
        await { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.data.toString()
    }

    /** Connected before the app starts, through its own use cases. */
    private fun connected() = runBlocking {
        val url = app.fetchAuthorizationUrlUseCase()().getOrNull()!!.value.toString()
        app.requestAndSaveAccessTokenUseCase()(AuthorizationCode(FitbitWebApiServer.codeOf(redirectOf(url)))).getOrNull()!!
    }

    @Test
    fun connectOpensTheAuthorizePageAskingForTheChosenScopes() {
        val activity = start()
        tap(activity, R.id.settingsHubFragment)
        await { shown(activity, R.id.cbFitbitScopeWeight) && activity.findViewById<CheckBox>(R.id.cbFitbitScopeWeight).isChecked }

        tap(activity, R.id.cbFitbitScopeWeight)
        await { runBlocking { app.scopeSelectionProvider()().first() }.weightScope.selectionState == SelectionState.Unselected }
        val url = connectFromSettings(activity)

        assertTrue(url, url.startsWith("${server.baseUrl}oauth2/authorize?") && url.contains("scope=activity+profile&"))
        assertTrue(redirectOf(url).startsWith("talvitra://fitbit/authorization?code="))
    }

    @Test
    fun theBrowsersRedirectExchangesTheCodeAndOpensTheDashboard() {
        val redirect = redirectOf(connectFromSettings(start()))

        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE))

        await { destination(activity) == R.id.dashboardFragment && authorized() }
        assertEquals(1, server.requests.count { it == "POST /oauth2/token" })
    }

    @Test
    fun aRefusedCodeShowsTheErrorScreenWhoseButtonLeadsToTheConnection() {
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("talvitra://fitbit/authorization?code=unknown")))
        await { destination(activity) == R.id.refreshAccessTokenFragment && shown(activity, R.id.btnBack) }

        tap(activity, R.id.btnBack)

        await { destination(activity) == R.id.settingsHubFragment && shown(activity, R.id.btnFitbitAuthorize) }
    }

    @Test
    fun disconnectRevokesTheTokenAndOffersTheConnectionAgain() {
        connected()
        val activity = start()
        tap(activity, R.id.settingsHubFragment)
        await { shown(activity, R.id.btnFitbitRevoke) && !shown(activity, R.id.btnFitbitAuthorize) }

        tap(activity, R.id.btnFitbitRevoke)

        await { shown(activity, R.id.btnFitbitAuthorize) && !shown(activity, R.id.btnFitbitRevoke) }
        assertTrue(!authorized() && "POST /oauth2/revoke" in server.requests)
    }

    @Test
    fun theDashboardShowsTheDaysFitbitActivityOverTheChosenPeriod() {
        server.putActivityDay("$today", FitbitWebApiServer.ActivityDay(steps = 8_250f, distanceKm = 6.2f, caloriesOut = 2_600f, caloriesBMR = 1_700f))
        connected()
        val activity = start()

        val steps = { activity.findViewById<TextView>(R.id.tv_activity_day_summary_steps_value) }
        await { steps().isShown && steps().text == "8250" }
        assertEquals("8250 steps · 6 km", activity.findViewById<TextView>(R.id.tv_activity_day_summary_title).text)

        tap(activity, R.id.cp_activity_day_summary_month)
        await { app.beltaVexSelector().beltaVexStream().value == ObservationPeriod.Month }
    }

    @Test
    fun thePromotionCardOnTheDashboardGoesWhenDismissed() {
        val activity = start()
        await { shown(activity, R.id.btnUpdatePromotionState) }

        tap(activity, R.id.btnUpdatePromotionState)

        await { !shown(activity, R.id.btnUpdatePromotionState) }
        val stored = runBlocking { app.promotionStateStreamProvider().fitbitPromotionSetting.fitbitPromotion.first() }
        assertEquals(FitbitPromotion.PromotionState.UNPROMOTED, stored.promotionState)
    }

    @Test
    fun atTheStartTheRecentDaysOfFitbitActivityAreStored() {
        server.putActivityDay("${today.minus(1, DateTimeUnit.DAY)}", FitbitWebApiServer.ActivityDay(steps = 4_000f))
        connected()

        start()

        await { runBlocking { app.activitySummaryRepository().getAllDaySummaries() }.size == 7 }
        val stored = runBlocking { app.activitySummaryRepository().getAllDaySummaries() }
        assertEquals(today.minus(6, DateTimeUnit.DAY), stored.minOf { it.localDate })
        assertEquals(4_000f, stored.single { it.localDate == today.minus(1, DateTimeUnit.DAY) }.steps.value)
    }

    @Test
    fun atTheStartAnExpiredTokenIsRefreshedOnceAndTheFetchesGoThrough() {
        connected()
        server.expireAccessTokens()

        start()

        // The activity fetch, then the weight sync after it.
        await { runBlocking { app.activitySummaryRepository().getAllDaySummaries() }.size == 7 }
        await { server.requests.count { it.startsWith("GET /1/user/-/body/log/weight/date/") } == 7 }
        // One exchange when connecting, then one refresh for all the start's requests.
        assertEquals(2, server.requests.count { it == "POST /oauth2/token" })
        assertTrue(authorized())
    }

    @Test
    fun atTheStartFitbitsWeightLogIsTakenIntoTheBodyWeights() {
        connected()
        runBlocking { app.createBodyWeightIdUseCase()(BodyWeightEntity.WeightValue(80.4f), today) }

        start()

        await { runBlocking { app.bodyWeightDao().getAllBodyWeights() }.isNotEmpty() }
        val stored = runBlocking { app.bodyWeightDao().getAllBodyWeights() }.single()
        assertEquals(server.weightLogs().single().logId, stored.remoteId.value)
        assertEquals(80.4f, stored.weight.value)
        assertEquals(today, stored.localDate)
    }
}
