/*
 * Checks that body weights, a recipe and activity records are shared as JSON files through the
 * Android share chooser. Each share use case fetches its data from the database.
 * SharingIntentLauncher writes that data with AggregatedDataSerializer to a file in the cache's
 * exports folder and launches a chooser for a FileProvider content Uri. answerChooser runs the
 * share concurrently, waits for the chooser, dismisses it and returns the chooser intent with the
 * share's result. The tests then read the file back and deserialize it.
 */
package com.talvitra.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import app.aggregate.AggregatedDataSerializer
import app.bodyweight.entity.BodyWeightEntity
import app.sharing.CreateSharingDataUseCase
import app.activity.data.ActivityEntity
import app.activity.data.CalKgMinDto
import app.dto.ActivityRecordEntity
import app.dto.DurationDto
import app.food.FoodItem
import app.recipe.Recipe
import app.recipe.create.CreateRecipeUseCase
import app.recipe.db.RecipeEntity
import app.recipe.db.RecipeFoodItemEntity
import app.sharing.ProvideSharingActivityRecordUseCase
import app.sharing.ProvideSharingBodyWeightUseCase
import app.sharing.ProvideSharingRecipeUseCase
import app.sharing.SharingIntentLauncher
import app.sharing.fetch.FetchSharingDataBodyWeightUseCase
import arrow.core.Option
import com.talvitra.database.AppDatabase
import fooditem.dto.FoodItemDto
import sharingdata.FetchSharingDataActivityUseCase
import sharingdata.FetchSharingDataRecipeUseCase
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JsonSharingTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    /**
     * The launcher starts the chooser from this activity, so it is created here and resumed in
     * init.
     */
    private val activityController = Robolectric.buildActivity(ComponentActivity::class.java).create()
    private val serializer = AggregatedDataSerializer()
    /**
     * One launcher and serializer serve all three share use cases, and the tests read the files
     * back with the same serializer.
     */
    private val launcher = SharingIntentLauncher(activityController.get(), CreateSharingDataUseCase(context, serializer), context)
    private val shareBodyWeights = ProvideSharingBodyWeightUseCase(
        FetchSharingDataBodyWeightUseCase(database.bodyWeightRepository(), database.bodyWeightFitbitDao()),
        launcher,
    )

    private val shareRecipes = ProvideSharingRecipeUseCase(FetchSharingDataRecipeUseCase(database), launcher)

    private val shareActivityRecords = ProvideSharingActivityRecordUseCase(FetchSharingDataActivityUseCase(database), launcher)

    init {
        activityController.start().resume()
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, and every Robolectric test has its
     * own cache folder: forget the roots of earlier tests.
     */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun close() = database.close()

    /** Runs the share and closes the chooser once it is shown; the chooser intent and the result. */
    private fun share(): Pair<Intent, Option<Uri>> = answerChooser { shareBodyWeights() }

    private fun <R> answerChooser(share: suspend () -> R): Pair<Intent, R> = runBlocking {
        // Fails the test after ten seconds if no chooser is ever launched.
        withTimeout(10_000) {
            val result = async { share() }
            val shadow = shadowOf(activityController.get())
            var request = shadow.nextStartedActivityForResult
            // Polls every 10 ms, since the share reaches the chooser only after its database reads
            // and its file write.
            while (request == null) {
                delay(10)
                request = shadow.nextStartedActivityForResult
            }
            // The chooser is dismissed with RESULT_CANCELED, yet the tests still expect the share
            // to return the file's Uri.
            shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null)
            request.intent to result.await()
        }
    }

    @Test
    fun bodyWeightsAreSharedAsAJsonFileThroughTheChooser() {
        runBlocking {
            database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2024, 3, 1), BodyWeightEntity.WeightValue(80.5f)))
            database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2024, 3, 2), BodyWeightEntity.WeightValue(80f)))
        }

        val (chooser, result) = share()

        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/json", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.talvitra.fileprovider", uri.authority)
        // The file name carries a date and time stamp, so only its shape is matched.
        assertTrue(uri.lastPathSegment!!.matches(Regex("talvitra_BodyWeights_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.json")))
        assertEquals(uri, result.getOrNull())

        // The Uri's path is "<name in file_paths_export.xml>/<file>"; "exports" is the cache's exports folder.
        assertEquals("exports", uri.pathSegments.first())
        // Reads the shared file straight from the exports folder, using the Uri's last segment as
        // the file name.
        val json = java.io.File(java.io.File(context.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        val shared = serializer.deserialize(json).getOrNull()!!
        // Sorted by date because the order of the shared weights is not asserted.
        assertEquals(
            listOf(LocalDate(2024, 3, 1) to 80.5f, LocalDate(2024, 3, 2) to 80f),
            shared.bodyWeights.map { it.localDate to it.weight.value }.sortedBy { it.first },
        )
        // This share exports only body weights, so other categories such as meal entries come back
        // empty.
        assertTrue(shared.mellaRenFoodItems.isEmpty())
    }

    @Test
    fun aRecipeIsSharedWithItsFoodItemsAndAnUnknownRecipeIsNot() {
        val recipeId = runBlocking {
            // The recipe, the oats food item and the link that gives oats 42.5 in the recipe are
            // inserted first, so the share finds a recipe with one food item.
            val recipeId = CreateRecipeUseCase(database.recipeDao())(RecipeEntity("Porridge")).getOrThrow()
            val oats = FoodItemDto.IdDto(database.foodItemDao().insert(FoodItemDto("Oats", 380f, 13f, 60f, 7f)))
            database.recipeFoodItemsDao().insert(RecipeFoodItemEntity(recipeId, oats, FoodItem.Amount.Dto(42.5f)))
            recipeId
        }

        val (_, result) = answerChooser { shareRecipes.provideSharingRecipeById(recipeId) }

        val uri = result.getOrNull()!!
        val json = java.io.File(java.io.File(context.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        val recipe = serializer.deserialize(json).getOrNull()!!.recipeFoodItems.single()
        assertEquals("Porridge", recipe.name)
        assertEquals(listOf("Oats" to 42.5f), recipe.foodItems.map { it.name to it.amount.amount })
        // An id one past the created recipe has no recipe, so the share returns Left.
        assertTrue(runBlocking { shareRecipes.provideSharingRecipeById(Recipe.RecipeId(recipeId.value + 1)) }.isLeft())
        // No chooser is launched for the unknown recipe.
        assertNull(shadowOf(activityController.get()).nextStartedActivityForResult)
    }

    @Test
    fun activityRecordsAreSharedWithTheirActivity() {
        runBlocking {
            val running = database.activityDao().insertActivity(ActivityEntity("Running", CalKgMinDto(0.15f)))
            database.activityRecordDao().insert(ActivityRecordEntity(running, DurationDto(30), LocalDate(2024, 3, 1)))
        }

        val (_, result) = answerChooser { shareActivityRecords() }

        val uri = result.getOrNull()!!
        // Activity-record files get their own name prefix.
        assertTrue(uri.lastPathSegment!!.startsWith("talvitra_ActivityRecords_"))
        val json = java.io.File(java.io.File(context.cacheDir, "exports"), uri.lastPathSegment!!).readText()
        val records = serializer.deserialize(json).getOrNull()!!.activityRecords
        // Each record comes back with its activity's name, its 30 minutes and its date, so the
        // activity is joined into the shared data.
        assertEquals(
            listOf(Triple("Running", 30L, LocalDate(2024, 3, 1))),
            records.map { Triple(it.activityDuration.name, it.activityDuration.durationValue.minutes, it.localDate) },
        )
    }
}
