/*
 * Checks the HTML body-weight report from BodyWeightHtmlBuilder by pulling out its table rows and
 * comparing their text with the whitespace removed.
 */
package com.talvitra.export

import app.bodyweight.entity.BodyWeightEntity
import app.html.BodyWeightHtmlBuilder
import com.talvitra.database.AppDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The US English locale fixes the date format expected in the rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class HtmlReportTest {

    private val context = RuntimeEnvironment.getApplication()
    private val database = AppDatabase.create(context)
    private val builder = BodyWeightHtmlBuilder(database.bodyWeightFitbitDao(), database.bodyWeightRepository(), context)

    @After
    fun close() = database.close()

    /**
     * Returns the content of each tr with all whitespace stripped, so the markup layout does not
     * matter and the date reads Mar14,2026.
     */
    private fun rows(html: String): List<String> =
        Regex("<tr>(.*?)</tr>", RegexOption.DOT_MATCHES_ALL).findAll(html)
            .map { it.groupValues[1].replace(Regex("\\s+"), "") }
            .toList()

    @Test
    fun bodyWeightReportIsATableWithAHeaderRowAndOneRowPerStoredWeight() = runBlocking {
        database.bodyWeightRepository().saveBodyWeight(BodyWeightEntity(LocalDate(2026, 3, 14), BodyWeightEntity.WeightValue(80.25f)))

        val html = builder.loadHtml().getOrNull()!!.value

        assertTrue(html.startsWith("<html>"))
        // The stored weight 80.25 is shown with one decimal as 80.3, and the date as month, day
        // and year.
        assertEquals(
            listOf("<th>Date</th><th>Weight</th>", "<td>Mar14,2026</td><td>80.3</td>"),
            rows(html),
        )
    }

    @Test
    fun withNoWeightsTheReportHasOnlyTheHeaderRow() = runBlocking {
        assertEquals(listOf("<th>Date</th><th>Weight</th>"), rows(builder.loadHtml().getOrNull()!!.value))
    }
}
