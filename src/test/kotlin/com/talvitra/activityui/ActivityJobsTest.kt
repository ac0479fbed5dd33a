/*
 * Drives the full MainActivity under Robolectric, tapping and typing as a user does. `app` builds
 * and sets up the activity and closes it when the test ends. Helpers switch bottom navigation
 * tabs, run toolbar actions and click views, then wait through `await` until the navigation
 * controller reaches a destination or a text appears. Data is written directly into the activity
 * component's database before the screens open, and results are read back from the DAOs or the
 * component's presenters. kayakPolo and recordKayakPolo give most tests the same activity, weight
 * and record.
 */
package com.talvitra.activityui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.activity.data.ActivityEntity
import app.activity.data.ActivityFavoriteDto
import app.activity.data.CalKgMinDto
import app.activity.serialization.IdDto
import app.bodyweight.entity.BodyWeightEntity
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import app.summary.Period
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.await
import common.result.ResultSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unitsystem.UnitSystem
import java.util.Locale

/**
 * The activity jobs run from the start as a user runs them: the Activities tab, its toolbar, rows,
 * buttons and dialogs (jobs 37–40 and 44–48).
 */
@RunWith(RobolectricTestRunner::class)
class ActivityJobsTest {

    /**
     * The single day used for the selected date, the weights and the records.
     */
    private val day = LocalDate(2026, 3, 14)

    /** Job 37: a favourite found by the search offers removal on a long press, which unmarks it. */
    @Test
    fun aFavouriteFoundByTheSearchIsRemovedFromTheFavourites() = app { a ->
        runBlocking { a.db.activityFavoriteDao().insertFavorite(ActivityFavoriteDto(IdDto(a.kayakPolo()))) }
        // The lowercase query is expected to find "Kayak polo" among the favourites.
        a.openSearch("kayak")
        val favorites = a.findViewById<ViewGroup>(R.id.activities_favorites_recycler)
        await { favorites.withText("Kayak polo") != null }
        // clickable() climbs from the matching text to the nearest view that has a click listener,
        // and the long press goes to that view.
        favorites.withText("Kayak polo")!!.clickable().performLongClick()

        // The long press opens a popup, read from the application shadow's latest popup window;
        // listView() finds the ListView inside its content.
        val list = shadowOf(a.application).latestPopupWindow.contentView.listView()!!
        // The menu must hold exactly one item, titled "Remove".
        assertEquals(listOf("Remove"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as android.view.MenuItem).title.toString() })
        list.performItemClick(null, 0, list.adapter.getItemId(0))

        // Waits until the DAO's flow of favourites is empty.
        await { runBlocking { a.db.activityFavoriteDao().observeFavorites().first() }.isEmpty() }
    }

    /** Job 38: the favourites list, from the records' toolbar; a favourite tapped is recorded. */
    @Test
    fun theFavouritesListLeadsToRecordingAFavourite() = app { a ->
        runBlocking { a.db.activityFavoriteDao().insertFavorite(ActivityFavoriteDto(IdDto(a.kayakPolo()))) }
        a.tab(R.id.activityRecordsFragment)
        // performIdentifierAction runs the menu action as if the user chose it.
        a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_favorites, 0)
        a.awaitAt(R.id.activityFavoritesFragment)

        // 0.15 kcal/kg/min × 80 kg per minute
        val list = a.findViewById<ViewGroup>(R.id.activity_list_recycler_view)
        // 0.15 kcal/kg/min × 80 kg = 12 per minute; the expected text is formatted with the
        // default locale to one decimal.
        await { list.withText("Kayak polo") != null && list.withText(String.format(Locale.getDefault(), "%.1f", 12f)) != null }
        list.withText("Kayak polo")!!.clickable().performClick()
        a.awaitAt(R.id.provideDurationFragment)
        assertEquals("Kayak polo", a.findViewById<TextView>(R.id.provide_duration_name).text.toString())
    }

    /**
     * Job 39, in pounds: name, body weight, duration and calories give the rate stored; a second
     * flow starts afresh.
     */
    @Test
    fun anActivityIsCreatedFromItsNameWeightDurationAndCalories() = app { a ->
        runBlocking { a.db.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f))) }
        a.tab(R.id.settingsHubFragment)
        a.click(R.id.settings_hub_unit_imperial)
        // Waits until the stored unit system is Imperial, so the screens that follow read it.
        await { runBlocking { a.activityComponent.fetchUnitSystemStateUseCase()() } == ResultSuccess(UnitSystem.Imperial) }
        a.openSearch(null)
        // With no query typed, back on the search screen leads to the name step.
        a.click(R.id.back)
        a.awaitAt(R.id.activityNameFragment)
        a.findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text).setText("Unicycling")
        a.click(R.id.fragment_create_recipe_name_next_button)

        a.awaitAt(R.id.activityWeightPoundsFragment)
        // The stored 80 kg is shown as 176 lb (about 176.4, shown as a whole number).
        a.awaitText(R.id.weight_text, "176")
        a.click(R.id.weight_plus_ten_button)
        a.awaitText(R.id.weight_text, "186")
        a.click(R.id.forward_button)
        a.awaitAt(R.id.activityDurationFragment)
        // The duration starts at 30 min; each large step adds 10.
        a.awaitText(R.id.step_value, "30 min")
        a.click(R.id.step_plus_large)
        a.awaitText(R.id.step_value, "40 min")
        a.click(R.id.step_next)
        a.awaitAt(R.id.activityCaloriesFragment)
        // Each large step adds 100 kcal; the test waits for each label before the next click,
        // ending at 300.
        repeat(3) { a.click(R.id.step_plus_large); a.awaitText(R.id.step_value, "${(it + 1) * 100} kcal") }
        a.click(R.id.step_next)

        a.awaitAt(R.id.searchActivityFragment)
        // 300 kcal in 40 min at 186 lb (80 kg + 10 lb)
        val stored = runBlocking { a.db.activityDao().findActivityByName("Unicycling") }!!
        // 10 lb is 4.5359237 kg, so 300 / (40 × 84.5359237) ≈ 0.0887 kcal/kg/min.
        assertEquals(300f / (40 * (80f + 4.5359237f)), stored.calorieRate.value, 0.0001f)
        // Nothing of the first flow is kept: without a name the second one stays at its first step.
        a.click(R.id.back)
        a.awaitAt(R.id.activityNameFragment)
        // With no name typed, next shows the error and the destination stays on the name step.
        a.click(R.id.fragment_create_recipe_name_next_button)
        val name = a.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.fragment_create_recipe_name_name_text_input_layout)
        await { name.error?.toString() == "Give the activity a name" }
        assertEquals(R.id.activityNameFragment, a.nav.currentDestination?.id)
    }

    /** Job 39 in metric units (the default): the kilogram body-weight step goes on to the duration. */
    @Test
    fun inMetricUnitsTheKilogramStepGoesOnToTheDuration() = app { a ->
        runBlocking { a.db.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f))) }
        a.openSearch(null)
        a.click(R.id.back)
        a.awaitAt(R.id.activityNameFragment)
        a.findViewById<EditText>(R.id.fragment_create_recipe_name_name_text_input_edit_text).setText("Unicycling")
        a.click(R.id.fragment_create_recipe_name_next_button)
        a.awaitAt(R.id.activityWeightFragment)
        // buttonRight moves on from the kilogram weight step.
        a.click(R.id.buttonRight)
        a.awaitAt(R.id.activityDurationFragment)
    }

    /** Job 40: from recording an activity, its name and calories per minute are changed. */
    @Test
    fun anActivityIsRenamedAndItsCaloriesPerMinuteChanged() = app { a ->
        val id = a.kayakPolo()
        a.openRecording()
        a.click(R.id.provide_duration_modify)
        a.awaitAt(R.id.modifyActivityFragment)
        // 0.15 × 80 = 12 kcal per minute.
        a.awaitText(R.id.cal_min_value, "12")
        a.click(R.id.cal_min_back)
        await { a.findViewById<EditText>(R.id.modify_name_input)?.text.toString() == "Kayak polo" }
        a.findViewById<EditText>(R.id.modify_name_input).setText("Canoe polo")
        a.click(R.id.modify_name_done)
        a.awaitText(R.id.cal_min_name, "Canoe polo")
        // 12 + 1 = 13 kcal per minute, stored as 13 / 80 = 0.1625 kcal/kg/min.
        a.click(R.id.cal_min_increase_one)
        a.awaitText(R.id.cal_min_value, "13")
        a.click(R.id.cal_min_complete)

        a.awaitAt(R.id.provideDurationFragment)
        a.awaitText(R.id.provide_duration_name, "Canoe polo")
        // Reading by the first id shows the same row was renamed rather than a new one stored.
        val stored = runBlocking { a.db.activityDao().observeActivityEntries(IdDto(id)).first() }.single()
        assertEquals("Canoe polo" to 13f / 80f, stored.name to stored.calorieRate.value)
    }

    /** Job 44: a record tapped on the Activities tab is deleted once the dialog is confirmed. */
    @Test
    fun aRecordTappedIsDeletedOnConfirming() = app { a ->
        a.recordKayakPolo()
        a.tab(R.id.activityRecordsFragment)
        val records = a.findViewById<ViewGroup>(R.id.recycler_activity_records)
        // Waiting for the row's duration first makes sure the list is bound before the tap.
        await { records.withText("30 min") != null }
        records.withText("Kayak polo")!!.clickable().performClick()
        a.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Both the presenter's records and the row on screen must be gone.
        await { runBlocking { a.activityComponent.activityRecordIdStatePresenter().getRecords().first() }.isEmpty() }
        await { records.withText("Kayak polo") == null }
    }

    /** Job 45: from recording an activity, the activity is deleted and the search comes back. */
    @Test
    fun anActivityIsDeletedFromItsRecordingScreen() = app { a ->
        a.kayakPolo()
        a.openRecording()
        a.click(R.id.provide_duration_delete)
        a.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        await { runBlocking { a.db.activityDao().findActivityByName("Kayak polo") } == null }
        a.awaitAt(R.id.searchActivityFragment)
    }

    /** Job 46: the day's records go to the chooser as JSON; the screen takes the chooser's answer. */
    @Test
    fun theRecordsAreSharedThroughTheChooser() = app { a ->
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        a.recordKayakPolo()
        a.tab(R.id.activityRecordsFragment)
        val share = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_share)
        // The share item becomes visible only once there are records to share.
        await { share.isVisible }
        a.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_share, 0)

        var request: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Waits for the chooser the screen starts for a result and keeps that request.
        await { shadowOf(a).nextStartedActivityForResult?.also { request = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, request!!.intent.action)
        // Feeding back a cancelled result must end the share and hide the progress indicator.
        shadowOf(a).receiveResult(request!!.intent, Activity.RESULT_CANCELED, null)
        await { a.findViewById<View>(R.id.progress_indicator).visibility == View.GONE }
    }

    /** Job 47: the Activities tab charts the records of the chosen period. */
    @Test
    fun theRecordsOfAPeriodAreCharted() = app { a ->
        val id = a.recordKayakPolo()
        // A second record two days earlier gives the chart two days.
        runBlocking { a.db.activityRecordDao().insert(ActivityRecordEntity(id, DurationDto(10), LocalDate(2026, 3, 12))) }
        a.tab(R.id.activityRecordsFragment)
        val summary = a.findViewById<TextView>(R.id.summaryText)
        // Waits until the summary is shown and mentions 12 and 14, the day-of-month numbers of the
        // two records.
        await { summary.isShown && summary.text.contains("12") && summary.text.contains("14") }
        a.click(R.id.periodChipMonth)
        // The chip click must reach the presenter's beltaVexFlow as Period.Month.
        await { a.activityComponent.activityRecordAggregatedPresenter().beltaVexPresenter.beltaVexFlow().value == Period.Month }
    }

    /** Job 48: with no body weight known, the records' card leads to giving it, then hides. */
    @Test
    fun thePromotionCardLeadsToGivingTheBodyWeight() = app { a ->
        a.tab(R.id.activityRecordsFragment)
        // No body weight is stored in this test, so the card is shown.
        await { a.findViewById<View>(R.id.promotion_provide_weight)?.isShown == true }
        a.click(R.id.promotion_provide_weight)
        a.awaitAt(R.id.provideWeightFragment)
        // With no weight stored, the weight step starts at 70.0 kg.
        a.awaitText(R.id.provide_weight_value, "70.0 kg")
        a.click(R.id.provide_weight_plus_one)
        a.awaitText(R.id.provide_weight_value, "71.0 kg")
        a.click(R.id.provide_weight_done)

        a.awaitAt(R.id.activityRecordsFragment)
        await { a.findViewById<View>(R.id.promotion_provide_weight)?.isShown == false }
        // The most recent weight read back is the 71 kg just given.
        assertEquals(71f, runBlocking { a.activityComponent.weightMostRecentPresenter()().first() }.value)
    }

    /**
     * setup() takes the activity through create, start and resume; `use` closes the controller
     * once the test ends, even if it throws.
     */
    private fun app(test: (MainActivity) -> Unit) =
        Robolectric.buildActivity(MainActivity::class.java).setup().use { test(it.get()) }

    private val MainActivity.db get() = activityComponent.appDatabase()

    private val MainActivity.nav
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /** An activity of 0.15 kcal/kg/min, with a body weight of 80 kg stored for the selected day. */
    private fun MainActivity.kayakPolo(): Long = runBlocking {
        // The date is selected before the weight and activity are stored; the function returns the
        // new activity's id.
        activityComponent.selectedDateProvider().setSelectedDate(day)
        db.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(day, BodyWeightEntity.WeightValue(80f)))
        db.activityDao().insertActivity(ActivityEntity("Kayak polo", CalKgMinDto(0.15f)))
    }

    /**
     * Adds a 30-minute record on `day` and returns the activity id, not the record's.
     */
    private fun MainActivity.recordKayakPolo(): Long =
        kayakPolo().also { runBlocking { db.activityRecordDao().insert(ActivityRecordEntity(it, DurationDto(30), day)) } }

    private fun MainActivity.tab(id: Int) {
        // Setting selectedItemId acts like tapping the tab.
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = id
        awaitAt(id)
    }

    /**
     * With a null name the query is left empty.
     */
    private fun MainActivity.openSearch(name: String?) {
        tab(R.id.activityRecordsFragment)
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        awaitAt(R.id.searchActivityFragment)
        name?.let { findViewById<EditText>(R.id.search_input).setText(it) }
    }

    /** The search's result tapped: the screen that records it. */
    private fun MainActivity.openRecording() {
        openSearch("kayak")
        val results = findViewById<ViewGroup>(R.id.activities_recycler)
        await { results.withText("Kayak polo") != null }
        results.withText("Kayak polo")!!.clickable().performClick()
        awaitAt(R.id.provideDurationFragment)
    }

    private fun MainActivity.awaitAt(id: Int) = await { nav.currentDestination?.id == id }

    private fun MainActivity.click(id: Int) {
        // The current fragment may not have created the view yet, so the click waits until it
        // exists.
        await { findViewById<View>(id) != null }
        findViewById<View>(id).performClick()
    }

    private fun MainActivity.awaitText(id: Int, text: String) =
        await { findViewById<TextView>(id)?.text?.toString() == text }

    /**
     * Waits for a DialogFragment among the nav host's child fragments whose AlertDialog is
     * showing.
     */
    private fun MainActivity.dialog(): AlertDialog {
        var dialog: AlertDialog? = null
        await {
            dialog = supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments
                .filterIsInstance<DialogFragment>().firstOrNull()?.dialog as AlertDialog?
            dialog?.isShowing == true
        }
        // Not null here, since await returns only once a showing dialog was found.
        return dialog!!
    }

    /**
     * Depth-first search for the first TextView whose whole text equals `text`; null if none
     * matches.
     */
    private fun View.withText(text: String): View? = when (this) {
        is TextView -> takeIf { this.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Depth-first search for the first ListView in the tree, or null.
     */
    private fun View.listView(): ListView? = when (this) {
        is ListView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).listView() }
        else -> null
    }

    /**
     * Callers use this on views that have such an ancestor; past the root the parent is not a View
     * and the cast throws.
     */
    private fun View.clickable(): View = if (hasOnClickListeners()) this else (parent as View).clickable()
}
