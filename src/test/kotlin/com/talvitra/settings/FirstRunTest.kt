/*
 * Checks first-run setup against a Robolectric database and a DataStore-backed installation
 * setting. The tests cover three things: an installation record is created once and then reused,
 * the activity catalogue is seeded once an installation exists and never twice, and seeded names
 * follow the language a LocalizationRefresher resolved. firstRun wires
 * AccessAndSaveActivityUseCase from the installation fetch and create use cases, a fetch-and-save
 * use case and the activity DAO. All of these share the same installationSetting and database, so
 * each call sees what earlier calls wrote. One test changes the JVM default locale, and close
 * restores it.
 */
package com.talvitra.settings

import app.activity.create.CreateActivityUseCase
import app.activity.fetch.FetchActivityUseCase
import app.activity.usecases.AccessAndSaveActivityUseCase
import app.activity.usecases.FetchAndSaveActivityUseCase
import app.settings.DataStoreStorageProvider
import app.settings.InstallationSetting
import app.settings.SettingsDataStores
import app.settings.SettingsStores
import app.locale.Language
import com.talvitra.database.AppDatabase
import installation.usecases.CreateInstallationUseCase
import installation.usecases.FetchInstallationUseCase
import kotlinx.coroutines.runBlocking
import localization.LanguageStateProvider
import localization.LocalizationRefresher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets its own database from AppDatabase.create, and close must release it
     * after every test.
     */
    private val database = AppDatabase.create(context)
    private val installationSetting =
        InstallationSetting(SettingsStores(DataStoreStorageProvider(SettingsDataStores(context))))
    /**
     * Captured when the instance is built, before any test body runs, so close can undo the
     * Locale.setDefault in the German test; without it the changed default would carry into later
     * tests in the same JVM.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun close() {
        database.close()
        Locale.setDefault(defaultLocale)
    }

    /**
     * Counts rows with raw SQL through the open helper rather than a DAO query; moveToFirst is
     * needed before getInt because a fresh cursor sits before its first row.
     */
    private fun activityCount(): Int =
        database.openHelper.readableDatabase.query("SELECT count(*) FROM activity").use { it.moveToFirst(); it.getInt(0) }

    /**
     * Builds a new use-case graph per call, but the installation setting and database are the
     * shared fields, so repeated calls on the returned object accumulate state.
     */
    private fun firstRun(languages: LanguageStateProvider) = AccessAndSaveActivityUseCase(
        FetchInstallationUseCase(installationSetting),
        CreateInstallationUseCase(installationSetting),
        FetchAndSaveActivityUseCase(FetchActivityUseCase(context), CreateActivityUseCase(database.activityDao(), languages)),
        database.activityDao(),
    )

    @Test
    fun installationIsSavedOnceAndKeepsItsTimestamp() = runBlocking {
        // The store starts empty, so no installation exists before the first create.
        assertTrue(FetchInstallationUseCase(installationSetting)().isNone())

        val created = CreateInstallationUseCase(installationSetting)().getOrNull()
        assertNotNull(created)
        // A second create must hand back the same installation as the first, so creating again
        // does not overwrite the stored one.
        assertEquals(created, CreateInstallationUseCase(installationSetting)().getOrNull())
        assertEquals(created, FetchInstallationUseCase(installationSetting)().getOrNull())
    }

    @Test
    fun catalogueIsSeededOnceAnInstallationExistsAndNotDuplicated() = runBlocking {
        val run = firstRun(LanguageStateProvider())

        // The first run only establishes the installation; the catalogue is still empty
        // afterwards.
        assertTrue(run().isSome())
        assertEquals(0, activityCount())

        // On the second run an installation already exists, so the catalogue is seeded: 20 rows,
        // with the English "Walking" because this LanguageStateProvider was never refreshed.
        assertTrue(run().isSome())
        val seeded = activityCount()
        assertEquals(20, seeded)
        assertNotNull(database.activityDao().findActivityByName("Walking"))

        // A third run must leave the count at the seeded value, so seeding adds no duplicates.
        assertTrue(run().isSome())
        assertEquals(seeded, activityCount())
    }

    @Test
    fun catalogueTakesTheLanguageTheRefresherResolved() = runBlocking {
        val languages = LanguageStateProvider()
        // The default locale is set before refreshing; the next assertion shows the refresher
        // resolving it to Language.German.
        Locale.setDefault(Locale.GERMANY)
        assertTrue(LocalizationRefresher(languages).refreshLocalization().isSuccess)
        assertEquals(Language.German, languages.language.value)

        // Calls the fetch-and-save use case directly, with no installation check, so it seeds on
        // the first call.
        val ids = FetchAndSaveActivityUseCase(FetchActivityUseCase(context), CreateActivityUseCase(database.activityDao(), languages))()

        // The result is cast to List<*> only to count the returned ids; 20 matches the row count
        // seeded in the English test.
        assertEquals(20, (ids.getOrThrow() as List<*>).size)
        assertNotNull(database.activityDao().findActivityByName("Schwimmen"))
    }
}
