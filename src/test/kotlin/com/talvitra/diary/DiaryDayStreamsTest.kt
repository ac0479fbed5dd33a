/*
 * Checks the date streams behind the diary day, all driven by one SelectedDateProvider set to
 * Thursday 12 March 2026. They cover the week built around the selected date, the day label and
 * the lunch calories of the selected day. They also cover the day offered for copying. Where
 * stored data is needed, a fresh AppDatabase supplies it.
 */
package com.talvitra.diary

import app.meal.entry.MellaRen
import app.food.FoodItem
import app.food.FoodItemAmount
import app.mellaren.calories.LunchCaloriesStreamProvider
import app.mellaren.fooditem.CreateMellaRenFoodItemLocalUseCase
import com.talvitra.database.AppDatabase
import com.talvitra.mealtype.MealType
import dalletor.SelectedLocalDateProvider
import database.mellaren.AvailabilitySchedulers_Impl
import date.selection.SelectedDateLabelProvider
import date.selection.SelectedDateProvider
import date.selection.SelectedWeekProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import weekday.WeekDayState
import java.time.DayOfWeek

@RunWith(RobolectricTestRunner::class)
class DiaryDayStreamsTest {

    private val database = AppDatabase.create(RuntimeEnvironment.getApplication())
    /**
     * Each test starts on Thursday 12 March, because JUnit builds a new instance for every test.
     */
    private val selectedDate = SelectedDateProvider().apply { setSelectedDate(LocalDate(2026, 3, 12)) }

    @After
    fun close() = database.close()

    @Test
    fun weekStripMarksTheSelectedDayAndMovesWithinItsWeek() = runBlocking {
        val weekProvider = SelectedWeekProvider(selectedDate)

        val week = weekProvider.weekStream.first()
        // 12 March 2026 is a Thursday, so its Monday-to-Sunday week runs from 9 to 15 March.
        assertEquals(LocalDate(2026, 3, 9), week.getValue(DayOfWeek.MONDAY).date)
        assertEquals(LocalDate(2026, 3, 15), week.getValue(DayOfWeek.SUNDAY).date)
        assertEquals(listOf(DayOfWeek.THURSDAY), week.filterValues { it is WeekDayState.Selected }.keys.toList())

        // Picking a weekday writes through to the shared SelectedDateProvider, and stepping back
        // from Monday 9 March leaves that week for Sunday 8 March.
        weekProvider.selectDayOfWeek(DayOfWeek.MONDAY)
        assertEquals(LocalDate(2026, 3, 9), selectedDate.getSelectedDate())
        selectedDate.selectPreviousDay()
        assertEquals(LocalDate(2026, 3, 8), selectedDate.getSelectedDate())
    }

    @Test
    fun dayLabelNamesTheWeekdayAndDateWithTheYearOfAnotherYear() = runBlocking {
        selectedDate.setSelectedDate(LocalDate(2020, 3, 12))
        assertEquals("Thursday, 12 March 2020", SelectedDateLabelProvider(selectedDate).labelStream.first())
    }

    @Test
    fun mealCaloriesFollowTheSelectedDay() = runBlocking {
        // The object hands every FoodItem member to the created item and adds only the amount.
        val rice = object : FoodItemAmount, FoodItem by FoodItem.create("Rice", 130f, 2.7f, 28f, 0.3f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(200f)
        }
        CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())(
            MellaRen.Dto(rice, MealType.LUNCH, LocalDate(2026, 3, 13)),
        )
        val calories = LunchCaloriesStreamProvider(selectedDate, database.mellaRenFoodItemDao()).caloriesStream

        withTimeout(10_000) {
            // The entry sits on 13 March, so the selected 12 March reads 0, and after
            // selectNextDay 200 g at 130 kcal per 100 g read 260.
            assertEquals(0f, calories.first().value, 0.01f)
            selectedDate.selectNextDay()
            assertEquals(260f, calories.first().value, 0.01f)
        }
    }

    @Test
    fun dayToCopyFromIsTheLatestLoggedDayUpToTheSelectedOne() = runBlocking {
        val rice = object : FoodItemAmount, FoodItem by FoodItem.create("Rice", 130f, 2.7f, 28f, 0.3f) {
            override val amount: FoodItem.Amount = FoodItem.Amount.Dto(100f)
        }
        val log = CreateMellaRenFoodItemLocalUseCase(database.mellaRenFoodItemDao())
        log(MellaRen.Dto(rice, MealType.DINNER, LocalDate(2026, 3, 10)))
        log(MellaRen.Dto(rice, MealType.DINNER, LocalDate(2026, 3, 14)))

        // Entries exist on 10 and 14 March and 12 March is selected; the later 14 March is passed
        // over, so 10 March is the day offered.
        val provider = SelectedLocalDateProvider(selectedDate, AvailabilitySchedulers_Impl(database))

        assertEquals(LocalDate(2026, 3, 10), withTimeout(10_000) { provider.localDateStream().first() })
    }
}
