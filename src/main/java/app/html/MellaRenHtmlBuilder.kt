/*
 * Builds one HTML page that lists every meal entry from the repository as a table, and returns it
 * wrapped in MealEntry. createHtml loads the entries, then renders them on the IO dispatcher
 * through buildHtmlDocument, which writes the head, the header row and one body row per entry.
 * Column titles, meal type labels and the number format all come from Android string resources
 * through the shared context, so the text follows the device locale.
 */
package app.html

import android.content.Context
import arrow.core.Option
import arrow.core.raise.option
import com.talvitra.html.R
import com.talvitra.mealtype.MealType
import database.mellaren.MellaRenRepository
import activity.values.StringValue.MellaRen as MealEntry
import app.food.FoodItem3
import kotlinx.coroutines.Dispatchers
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
import mellaren.derived.MellaRen as MellaRenFoodItem
import util.urls.toIsoString

class MellaRenHtmlBuilder(private val mellaRenFoodItemDao: MellaRenRepository,
                           private val context: Context
) {

    /**
     * Header cells are written in the same order as the cells in appendRow, so reordering one
     * without the other misaligns the columns.
     */
    private fun TABLE.appendHeader() {
        thead(classes = "table-dark") {
            tr {
                th {
//                        Date
                    +getResourceString(R.string.meal_entry_csv_date_consumed_column_name)
                }
                th {
//                        Meal Type
                    +getResourceString(R.string.meal_entry_csv_meal_type_column_name)
                }
                th {
//                        Meal Name
                    +getResourceString(R.string.meal_entry_csv_food_name_column_name)
                }
                th {
//                        Amount
                    +getResourceString(R.string.meal_entry_csv_amount_column_name)
                }
                th {
//                        Protein
                    +getResourceString(R.string.meal_entry_csv_protein_column_name)
                }
                th {
//                        Carb
                    +getResourceString(R.string.meal_entry_csv_carb_column_name)
                }
                th {
//                        Fat
                    +getResourceString(R.string.meal_entry_csv_fat_column_name)
                }
                th {
//                        Calorie
                    +getResourceString(R.string.meal_entry_csv_calorie_column_name)
                }
            }
        }
    }

    /**
     * Wraps the given string in a MealEntry value, the type that createHtml hands back.
     */
    private fun escapeHtml(s: String): MealEntry {
        return MealEntry(s)
    }

    /**
     * Rows follow the list order, and an empty list leaves the tbody empty, so the page still
     * shows the header row.
     */
    private fun TBODY.appendRows(mellaRenFoodItems: List<MellaRenFoodItem>) {
        for (mellaRenFoodItem in mellaRenFoodItems) {
            appendRow(mellaRenFoodItem)
        }
    }

    /**
     * The format pattern is read from resources on each call and applied with the default locale,
     * so decimal separators follow the device settings.
     */
    private fun formatAmount(amount: Float) = String.format(getResourceString(R.string.float_string_format), amount)

    private fun TBODY.appendRow(mellaRenFoodItem: MellaRenFoodItem) {
        tr {
            td {
                +mellaRenFoodItem.localDate.toIsoString()
            }
            td {
//                Meal Type
                +resolveMealTypeLabel(mellaRenFoodItem.mealType)
            }
            td {
//                Meal Name
                +(mellaRenFoodItem.foodItemAmount as FoodItem3).name
            }
            td {
//                        Amount
                +formatAmount((mellaRenFoodItem.foodItemAmount as FoodItem3).amount.amount)
            }
            // The macro and calorie cells read from the entry's slot, not from the food item that
            // supplies the name and amount.
            td {
//                        Protein
                +formatAmount(mellaRenFoodItem.slot.amountProtein)
            }
            td {
//                        Carb
                +formatAmount(mellaRenFoodItem.slot.amountCarbs)
            }
            td {
//                        Fat
                +formatAmount(mellaRenFoodItem.slot.amountFats)
            }
            td {
//                        Calorie
                +formatAmount(mellaRenFoodItem.slot.totalCalories)
            }
        }
    }

    /**
     * Context.getString throws Resources.NotFoundException for an unknown id, which would abort
     * rendering.
     */
    private fun getResourceString(id: Int) = context.getString(id)

    /**
     * The when has no else branch, so it compiles only while these four cases cover every
     * MealType; a new value needs its own label here.
     */
    private fun resolveMealTypeLabel(mealType: MealType): String {
        return when (mealType) {
            MealType.BREAKFAST -> getResourceString(R.string.breakfast)
            MealType.LUNCH -> getResourceString(R.string.lunch)
            MealType.DINNER -> getResourceString(R.string.dinner)
            MealType.SNACK -> getResourceString(R.string.snack)
        }
    }

    private fun buildHtmlDocument(mealEntries: List<MellaRenFoodItem>): String = createHTML().html {
        head {
            meta(charset = "utf-8")
            meta(name = "viewport", content = "width=device-width, initial-scale=1")
            // The table classes used below take their styling from this external Bootstrap
            // stylesheet, so the page shows unstyled without network access.
            styleLink("https://cdn.jsdelivr.net/npm/bootstrap@5.3.7/dist/css/bootstrap.min.css")
        }
        body {
            div(classes = "table-responsive") {
                table(classes = "table table-striped table-hover") {
                    appendHeader()
                    tbody {
                        appendRows(mealEntries)
                    }
                }
            }
        }
    }

    /**
     * Builds an HTML document with a table of all the meal entries in the database
     * @return The HTML document containing all the meal entries
     */
    suspend fun createHtml(): Option<MealEntry> = option {
        // The repository call runs before the context switch, on whatever dispatcher calls
        // createHtml; only the string building below moves to IO.
        val mealEntries = mellaRenFoodItemDao.getAllMealItems()
        withContext(Dispatchers.IO) {
            // Nothing in the option block raises None, so the result is Some whenever no exception
            // escapes.
            escapeHtml(buildHtmlDocument(mealEntries))
        }
    }
}
