/*
 * Turns the local and Fitbit bodyweight entries into one HTML page for export. loadHtml merges the
 * two lists and passes them to buildHtmlDocument, which uses kotlinx.html to build a head with a
 * stylesheet link and a striped table. Helpers add the header and one row per entry, with labels
 * and the weight format read from string resources.
 */
package app.html

import android.content.Context

import androidx.annotation.StringRes

import arrow.core.Option
import arrow.core.raise.option
import arrow.fx.coroutines.parZip

import com.talvitra.bodyweight.BodyWeight
import com.talvitra.html.R

import app.bodyweight.db.BodyWeightRepository

import calendar.format.LocalDateFormatter.format as formatDate

import app.bodyweight.fitbit.BodyWeightFitbitDao

import kotlinx.coroutines.withContext
import kotlinx.html.TABLE
import kotlinx.html.TBODY
import kotlinx.html.body
import kotlinx.html.div
import kotlinx.html.head
import kotlinx.html.html
import kotlinx.html.meta
import kotlinx.html.stream.createHTML
import kotlinx.html.styleLink
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr

import activity.values.StringValue

import kotlinx.coroutines.Dispatchers

/**
 * Builds the bodyweight export HTML document.
 */
class BodyWeightHtmlBuilder(
    private val bodyWeightFitbitDao: BodyWeightFitbitDao,
    private val bodyWeightDao: BodyWeightRepository,
    private val context: Context,
) {

    /**
     * Loads the local and Fitbit bodyweight entries in parallel and builds an HTML table from them.
     */
    suspend fun loadHtml(): Option<StringValue.BodyWeight> = option {
        // Both loads run concurrently on Dispatchers.Default. If one throws, the other is cancelled and the
        // exception propagates. Local entries come first, then Fitbit ones; nothing sorts or
        // deduplicates them, so a date present in both sources shows up twice.
        val bodyWeights: List<BodyWeight> = parZip(
            Dispatchers.Default,
            { bodyWeightDao.getAllBodyWeights() },
            { bodyWeightFitbitDao.getAllBodyWeights() },
        ) { weights, fitbitWeights -> weights + fitbitWeights }

        // Rendering also runs on Dispatchers.Default, so the string building happens off the
        // caller's dispatcher.
        withContext(Dispatchers.Default) {
            buildHtmlDocument(bodyWeights).escapeHtml()
        }
    }

    /**
     * createHTML returns the whole page as one String. Rows follow list order, and an empty list
     * gives a table with only its header row.
     */
    private fun buildHtmlDocument(bodyWeights: List<BodyWeight>): String = createHTML().html {
        head {
            meta(charset = "utf-8")
            meta(name = "viewport", content = "width=device-width, initial-scale=1")
            styleLink(BODY_WEIGHT_BOOTSTRAP_CSS_URL)
        }
        body {
            div(classes = "table-responsive") {
                table(classes = "table table-striped table-hover") {
                    appendTableHeader(this)
                    tbody {
                        appendRows(this, bodyWeights)
                    }
                }
            }
        }
    }

    private fun String.escapeHtml(): StringValue.BodyWeight = StringValue.BodyWeight(this)

    private fun appendRows(parent: TBODY, bodyWeights: List<BodyWeight>) {
        bodyWeights.forEach { parent.appendRow(it) }
    }

    /**
     * Each row holds the formatted date first and the formatted weight second, matching the column
     * order of appendTableHeader.
     */
    private fun TBODY.appendRow(bodyWeight: BodyWeight) {
        tr {
            td {
                +formatDate(bodyWeight.localDate)
            }
            td {
                +formatWeight(bodyWeight.weight.value)
            }
        }
    }

    private fun appendTableHeader(parent: TABLE) {
        parent.thead(classes = "table-dark") {
            tr {
                th {
                    +getStringResource(R.string.date)
                }
                th {
                    +getStringResource(R.string.weight)
                }
            }
        }
    }

    /**
     * The resource string is a format pattern with the weight as its only argument, so it needs
     * one specifier that accepts a Float. String.format uses the default locale, so the decimal
     * separator follows the device setting.
     */
    private fun formatWeight(value: Float): String = String.format(
        getStringResource(R.string.barbell_weight_label),
        value,
    )

    /**
     * Each label is resolved through the held Context each time a document is built, so it follows
     * that Context's configuration.
     */
    private fun getStringResource(@StringRes id: Int): String {
        return context.getString(id)
    }

    private companion object {
        /**
         * The stylesheet is linked rather than embedded, so the exported page is styled only when
         * the viewer can fetch it.
         */
        const val BODY_WEIGHT_BOOTSTRAP_CSS_URL =
            "https://cdn.jsdelivr.net/npm/bootstrap@5.3.7/dist/css/bootstrap.min.css"
    }
}
