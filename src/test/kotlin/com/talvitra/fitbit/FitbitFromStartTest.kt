/*
 * Drives the whole app in Robolectric against a local FitbitWebApiServer, whose base URL replaces
 * both Fitbit URLs for each test. Most tests launch MainActivity through start(), then poll with
 * await until a navigation destination, a view's visibility or a stored value matches.
 * connectFromSettings and redirectOf act for the user and the browser: they yield the authorize
 * URL and the redirect, which a second start() then receives as a VIEW intent. connected() reaches
 * the same signed-in state through the app's use cases without any screen, so tests that begin
 * signed in skip the UI flow. The server's request log is how tests count token exchanges, revokes
 * and weight fetches.
 */
package com.talvitra.fitbit

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.model.AuthorizationCode
import app.auth.model.AuthorizationState
import app.bodyweight.entity.BodyWeightEntity
import app.food.FoodItem
import app.networking.OpenFoodFactsUrl
import com.talvitra.FitbitPromotion
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.TalvitraApplication
import com.talvitra.await
import fitbit.api.FitbitUrl
import fooditem.dto.FoodItemDto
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
import stubs.openfoodfacts.OpenFoodFactsServer

/**
 * Fitbit from the app's start (jobs 64–73, 71 the token refresh), against the Fitbit stand-in server: the connection on
 * the settings tab (scopes, authorize page, disconnect), the browser's redirect, the error screen's
 * way to the connection, the dashboard's promotion and activity cards, and the start-up fetches.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitFromStartTest {

    /**
     * Started when the test class is built, before any activity exists, so every Fitbit request
     * the app makes reaches this server.
     */
    private val server = FitbitWebApiServer().start().also {
        FitbitUrl.setApiBaseUrl(it.baseUrl)
        FitbitUrl.setAuthorizeBaseUrl(it.baseUrl)
    }
    /**
     * The container of the Robolectric application, shared by every activity a test starts, so
     * tokens, settings and rows written through it are what the screens read.
     */
    private val app = (RuntimeEnvironment.getApplication() as TalvitraApplication).appContainer
    /**
     * Read once at construction; the keys given to putActivityDay and the date assertions are all
     * counted from this day.
     */
    private val today = app.selectedDateProvider().getSelectedDate()

    @After
    fun tearDown() {
        server.close()
        // FitbitUrl holds the base URLs globally, so they are set back here and do not keep
        // pointing at the closed server.
        FitbitUrl.setApiBaseUrl(FitbitUrl.DEFAULT_API_BASE_URL)
        FitbitUrl.setAuthorizeBaseUrl(FitbitUrl.DEFAULT_AUTHORIZE_BASE_URL)
    }

    /**
     * setup() takes the activity through create, start, resume and visible; a null intent opens
     * the app plainly, while a VIEW intent carries a redirect in.
     */
    private fun start(intent: Intent? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Id of the nav graph's current destination, or null while the graph has none.
     */
    private fun destination(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.currentDestination?.id

    /**
     * Root view of the fragment the nav host currently shows; the !! throws when no primary
     * fragment is set.
     */
    private fun screen(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!.requireView()

    /**
     * Gives false, not an exception, when the id is missing from the hierarchy, so await can poll
     * for views that appear later.
     */
    private fun shown(activity: MainActivity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    /**
     * Unlike shown, expects the view to be present.
     */
    private fun tap(activity: MainActivity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Takes only the stream's current value, so each poll sees the authorization state as of that
     * moment.
     */
    private fun authorized() = runBlocking { app.authorizationStateStreamProvider().getAuthorizationStateStream().first() } == AuthorizationState.Authorized

    /** What the browser does with the authorize URL: the stand-in signs in and answers with the redirect. */
    private fun redirectOf(url: String): String =
        (URL(url).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.getHeaderField("Location")

    /** Settings tab, then the connect button: the URL the Custom Tab opens. */
    private fun connectFromSettings(activity: MainActivity): String {
        tap(activity, R.id.settingsHubFragment)
        // The button appears only once the settings screen has loaded.
        await { shown(activity, R.id.btnFitbitAuthorize) }
        tap(activity, R.id.btnFitbitAuthorize)
        // peek leaves the started intent in place so the poll can repeat; nextStartedActivity then
        // takes it, and its data is the authorize URL.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.data.toString()
    }

    /** Connected before the app starts, through its own use cases. */
    private fun connected() = runBlocking {
        // getOrNull()!! turns a failed use case into an exception, so a test stops here rather
        // than failing later as unauthorized; the code is read from the Location header of the
        // server's redirect.
        val url = app.fetchAuthorizationUrlUseCase()().getOrNull()!!.value.toString()
        app.requestAndSaveAccessTokenUseCase()(AuthorizationCode(FitbitWebApiServer.codeOf(redirectOf(url)))).getOrNull()!!
    }

    @Test
    fun connectOpensTheAuthorizePageAskingForTheChosenScopes() {
        val activity = start()
        tap(activity, R.id.settingsHubFragment)
        // Every scope is ticked by default, so the test waits for the weight box to show checked
        // before unticking it.
        await { shown(activity, R.id.cbFitbitScopeWeight) && activity.findViewById<CheckBox>(R.id.cbFitbitScopeWeight).isChecked }

        tap(activity, R.id.cbFitbitScopeWeight)
        // Waits until the cleared weight scope is stored, because the authorize URL is built from
        // the stored selection.
        await { runBlocking { app.scopeSelectionProvider()().first() }.weightScope.selectionState == SelectionState.Unselected }
        val url = connectFromSettings(activity)

        // Without weight, only activity and profile remain; the plus is the form-encoded space
        // between them, and the url is the assertion message so a failure prints it.
        assertTrue(url, url.startsWith("${server.baseUrl}oauth2/authorize?") && url.contains("scope=activity+profile&"))
        assertTrue(redirectOf(url).startsWith("talvitra://fitbit/authorization?code="))
    }

    @Test
    fun theBrowsersRedirectExchangesTheCodeAndOpensTheDashboard() {
        // The first activity only produces the authorize URL; the redirect then opens a second
        // activity, as a browser's deep link would.
        val redirect = redirectOf(connectFromSettings(start()))

        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE))

        await { destination(activity) == R.id.dashboardFragment && authorized() }
        // Exactly one code exchange, so the redirect was handled once.
        assertEquals(1, server.requests.count { it == "POST /oauth2/token" })
    }

    @Test
    fun afterTheRedirectTheDiaryShowsTheGoalsAmountsAndTheDaysFitbitActivity() {
        // Fitbit's day: 2600 kcal out minus 1700 kcal BMR gives the 900 kcal of activity later
        // added to the goal.
        server.putActivityDay("$today", FitbitWebApiServer.ActivityDay(steps = 8_250f, distanceKm = 6.2f, caloriesOut = 2_600f, caloriesBMR = 1_700f))
        // Food searches go to a local OpenFoodFacts server, closed at the end of the test.
        val foods = OpenFoodFactsServer().also { OpenFoodFactsUrl.setBaseUrl(it.apiBaseUrl) }
        // Oats at 380 kcal per 100 g, so the 50 g entered below come to 190 kcal.
        runBlocking { app.appDatabase().foodItemDao().insertFoodItem(FoodItemDto(FoodItem.create("Oats", 380f, 13f, 60f, 7f))) }
        val first = start()
        // The diary's Set up, each step left as it is, and the goal saved.
        await { shown(first, R.id.create_nutrition_limit_button) }
        tap(first, R.id.create_nutrition_limit_button)
        await { destination(first) == R.id.onboardingFragment }
        // Presses next on each onboarding step until the calories step; waiting for the
        // destination to change keeps the next click from landing on the same step twice.
        while (destination(first) != R.id.bribeRexCaloriesFragment) {
            val step = destination(first)
            screen(first).findViewById<View>(R.id.briberex_step_next).performClick()
            await { destination(first) != step }
        }
        screen(first).findViewById<View>(R.id.briberex_calories_save).performClick()
        // The dashboard's Add: 50 g of the stored oats.
        await { destination(first) == R.id.dashboardFragment }
        first.findViewById<Toolbar>(R.id.fragment_dashboard_toolbar).menu.performIdentifierAction(R.id.dashboard_menu_add, 0)
        await { destination(first) == R.id.searchFoodItemFragment }
        // Setting the text alone does not search; the Done editor action does.
        first.findViewById<TextView>(R.id.queryEditText).apply { text = "Oats" }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = first.findViewById<RecyclerView>(R.id.foodItemsRecyclerView)
        // Only the stored oats match the query.
        await { results.childCount == 1 }
        results.getChildAt(0).performClick()
        await { destination(first) == R.id.provideFoodItemAmountFragment && shown(first, R.id.amount_edit_text) }
        first.findViewById<EditText>(R.id.amount_edit_text).setText("50")
        // 380 kcal per 100 g times 50 g gives 190 kcal, shown on the save button.
        await { first.findViewById<TextView>(R.id.save).text.toString() == "190 kcal" }
        tap(first, R.id.save)
        await { destination(first) == R.id.dashboardFragment }
        // Signs in only as far as the redirect, which is not delivered until the second activity
        // starts.
        val redirect = redirectOf(connectFromSettings(first))
        // Back on the diary while signing in: the first activity's goal card keeps reading the eaten calories.
        tap(first, R.id.dashboardFragment)
        val text = { activity: MainActivity, id: Int -> activity.findViewById<TextView>(id)?.text?.toString() }
        // Before Fitbit: the 1554 kcal goal less the 190 kcal eaten leaves 1364.
        await { text(first, R.id.nutrition_limit_container_calories_amount) == "1364 kcal left of 1554 kcal" }

        // The redirect completes the sign-in in a second activity that reads the same container.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE))

        // The set-up's 1554 kcal, less the 190 eaten, plus Fitbit's 2600 - 1700 of the day; the weights synced too.
        await { text(activity, R.id.nutrition_limit_container_calories_amount) == "2264 kcal left of 2454 kcal" && text(activity, R.id.tv_activity_day_summary_steps_value) == "8250" }
        // A weight request at the server shows the weight sync ran after the sign-in.
        await { server.requests.any { it.startsWith("GET /1/user/-/body/log/weight/date/") } }
        foods.close()
    }

    @Test
    fun aRefusedCodeShowsTheErrorScreenWhoseButtonLeadsToTheConnection() {
        // The server does not know this code, so the exchange fails and the app lands on the token
        // error screen.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("talvitra://fitbit/authorization?code=unknown")))
        await { destination(activity) == R.id.refreshAccessTokenFragment && shown(activity, R.id.btnBack) }

        tap(activity, R.id.btnBack)

        await { destination(activity) == R.id.settingsHubFragment && shown(activity, R.id.btnFitbitAuthorize) }
    }

    @Test
    fun disconnectRevokesTheTokenAndOffersTheConnectionAgain() {
        // Tokens are stored before the start, so settings offers disconnect instead of connect.
        connected()
        val activity = start()
        tap(activity, R.id.settingsHubFragment)
        await { shown(activity, R.id.btnFitbitRevoke) && !shown(activity, R.id.btnFitbitAuthorize) }

        tap(activity, R.id.btnFitbitRevoke)

        await { shown(activity, R.id.btnFitbitAuthorize) && !shown(activity, R.id.btnFitbitRevoke) }
        // Both the stored state and the server's log must show the revoke.
        assertTrue(!authorized() && "POST /oauth2/revoke" in server.requests)
    }

    @Test
    fun theDashboardShowsTheDaysFitbitActivityOverTheChosenPeriod() {
        server.putActivityDay("$today", FitbitWebApiServer.ActivityDay(steps = 8_250f, distanceKm = 6.2f, caloriesOut = 2_600f, caloriesBMR = 1_700f))
        connected()
        val activity = start()

        val steps = { activity.findViewById<TextView>(R.id.tv_activity_day_summary_steps_value) }
        // The steps value is filled asynchronously, so its visibility and its text are polled
        // together.
        await { steps().isShown && steps().text == "8250" }
        // The title rounds the distance: 6.2 km shows as 6 km.
        assertEquals("8250 steps · 6 km", activity.findViewById<TextView>(R.id.tv_activity_day_summary_title).text)
        // The stored days are charted: the chart shows with the period's range.
        await { shown(activity, R.id.lc_activity_day_summary) && shown(activity, R.id.tv_activity_day_summary_range) }

        tap(activity, R.id.cp_activity_day_summary_month)
        // The month chip sets the selector's stream to Month.
        await { app.beltaVexSelector().beltaVexStream().value == ObservationPeriod.Month }
    }

    @Test
    fun thePromotionCardOnTheDashboardGoesWhenDismissed() {
        val activity = start()
        // With no choice stored, the card is shown at start.
        await { shown(activity, R.id.btnUpdatePromotionState) }

        tap(activity, R.id.btnUpdatePromotionState)

        await { !shown(activity, R.id.btnUpdatePromotionState) }
        // The dismissal persists as UNPROMOTED in the promotion setting.
        val stored = runBlocking { app.promotionStateStreamProvider().fitbitPromotionSetting.fitbitPromotion.first() }
        assertEquals(FitbitPromotion.PromotionState.UNPROMOTED, stored.promotionState)
    }

    @Test
    fun atTheStartTheRecentDaysOfFitbitActivityAreStored() {
        // Only yesterday has data at the server.
        server.putActivityDay("${today.minus(1, DateTimeUnit.DAY)}", FitbitWebApiServer.ActivityDay(steps = 4_000f))
        connected()

        start()

        // Seven summaries are stored, today and the six days before it, although only one day was
        // put.
        await { runBlocking { app.activitySummaryRepository().getAllDaySummaries() }.size == 7 }
        val stored = runBlocking { app.activitySummaryRepository().getAllDaySummaries() }
        assertEquals(today.minus(6, DateTimeUnit.DAY), stored.minOf { it.localDate })
        assertEquals(4_000f, stored.single { it.localDate == today.minus(1, DateTimeUnit.DAY) }.steps.value)
    }

    @Test
    fun atTheStartAnExpiredTokenIsRefreshedOnceAndTheFetchesGoThrough() {
        connected()
        // Every access token the server has issued now counts as expired, so the app's first
        // requests must refresh.
        server.expireAccessTokens()

        start()

        // The activity fetch, then the weight sync after it.
        await { runBlocking { app.activitySummaryRepository().getAllDaySummaries() }.size == 7 }
        // Seven weight requests get through after the refresh.
        await { server.requests.count { it.startsWith("GET /1/user/-/body/log/weight/date/") } == 7 }
        // One exchange when connecting, then one refresh for all the start's requests.
        assertEquals(2, server.requests.count { it == "POST /oauth2/token" })
        assertTrue(authorized())
    }

    @Test
    fun atTheStartFitbitsWeightLogIsTakenIntoTheBodyWeights() {
        connected()
        // The weight is logged at Fitbit, not locally, before the app starts.
        runBlocking { app.createBodyWeightIdUseCase()(BodyWeightEntity.WeightValue(80.4f), today) }

        start()

        // The start-up sync writes it into the local body weights.
        await { runBlocking { app.bodyWeightDao().getAllBodyWeights() }.isNotEmpty() }
        val stored = runBlocking { app.bodyWeightDao().getAllBodyWeights() }.single()
        // The local row keeps Fitbit's log id as its remote id, along with the same value and day.
        assertEquals(server.weightLogs().single().logId, stored.remoteId.value)
        assertEquals(80.4f, stored.weight.value)
        assertEquals(today, stored.localDate)
    }
}
