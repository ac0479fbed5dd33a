/*
 * Checks the list that BodyWeightEvaluatedPresenter emits and how one item binds to its row view.
 * Two weights are stored, and the newer one gets a Fitbit id mapping. The first emitted list is
 * checked for order, item type and change, and its first item is bound to a BodyWeightViewHolder
 * whose text views are then read.
 */
package com.talvitra.bodyweight

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.bodyweight.dto.BodyWeightDetail
import app.bodyweight.fitbit.BodyWeightFitbit
import app.bodyweight.mapping.BodyWeightIdMapping
import app.bodyweight.ui.BodyWeightViewHolder
import app.bodyweight.usecases.CreateBodyWeightLocalUseCase
import app.bodyweight2.Evaluation
import app.bodyweight2.UnitLabelResolver
import app.bodyweight2.WeightChange
import app.bodyweight2.WeightFormatter
import app.settings.DataStoreStorageProvider
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.settings.UnitSystemSetting
import app.settings.UserDataOrDefaultProvider
import app.settings.UserDataSetting
import bodyweight.fetch.BodyWeightEvaluatedPresenter
import bodyweight.fetch.BodyWeightGoalProvider
import com.talvitra.R
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unitsystem.UnitSystemStatePresenter

@RunWith(RobolectricTestRunner::class)
class BodyWeightListTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * No unit system or user data is written, so the presenter runs on the settings defaults; the
     * "kg" label below shows kilograms are used.
     */
    private val stores = SettingsStores(DataStoreStorageProvider(SettingsDataStores(context)))

    @After
    fun close() = database.close()

    /**
     * Returns BodyWeight.Id; the test wraps its value in BodyWeightId to build the Fitbit mapping.
     */
    private suspend fun store(day: Int, kg: Float): BodyWeight.Id =
        CreateBodyWeightLocalUseCase(database.bodyWeightRepository())(object : BodyWeight {
            override val localDate = LocalDate(2026, 3, day)
            override val weight = BodyWeight.Weight.of(kg)
        }).getOrThrow()

    @Test
    fun theListShowsEveryWeightNewestFirstAndMarksThoseFromFitbit() = runBlocking {
        store(10, 80f)
        val fromFitbit = store(12, 79f)
        database.bodyWeightFitbitDao().insert(
            BodyWeightIdMapping(BodyWeight.BodyWeightId(fromFitbit.value), BodyWeightFitbit.FitbitId(7)),
        )
        val presenter = BodyWeightEvaluatedPresenter(
            database.bodyWeightRepository(),
            BodyWeightGoalProvider(UserDataOrDefaultProvider(UserDataSetting(stores))),
            UnitSystemStatePresenter(UnitSystemSetting(stores)),
            UnitLabelResolver(context),
            WeightFormatter(context),
        )

        // The timeout makes the test fail if the presenter never emits, instead of hanging.
        val list = withTimeout(10_000) { presenter().first() }

        // Newest first: 79 kg on the 12th comes before 80 kg on the 10th.
        assertEquals(listOf(79f, 80f), list.map { it.weight.value })
        // Only the reading with a Fitbit mapping arrives as a BodyWeightDetail.
        assertTrue(list[0] is BodyWeightDetail && list[1] !is BodyWeightDetail)
        // The oldest reading has no earlier one, so its change is Undefined.
        assertEquals(WeightChange.Undefined(Evaluation.Undefined), list[1].change)

        val holder = BodyWeightViewHolder(LayoutInflater.from(context), FrameLayout(context))
        holder.bind(list[0])
        assertEquals("79.0", holder.view.findViewById<TextView>(R.id.weight_amount_value).text.toString())
        assertEquals("kg", holder.view.findViewById<TextView>(R.id.weight_unit_value).text.toString())
        // 79 − 80 gives the "-1.0" change text.
        assertEquals("-1.0", holder.view.findViewById<TextView>(R.id.significant_weight_text).text.toString())
        // The guide view is visible once the Fitbit-linked item is bound.
        assertEquals(View.VISIBLE, holder.view.findViewById<View>(R.id.bodyWeightGuide).visibility)
    }
}
