/*
 * Lets the user pick which categories of a SyncDataDto to import, using seven check boxes that
 * each cover one or more of its lists and one summary box above them. showAggregatedData caches
 * the data and writes an item count under each box. Any change to a box's option state recomputes
 * the summary box's tri-state and its "selected of total" text, and clicking the summary box
 * selects or clears all seven at once. A click on the refresh view copies the cached data,
 * replaces every list whose box is not Selected with an empty list, and hands the copy to each
 * listener. The toolbar's navigation icon and the close view both send onBackClicked.
 */
package com.talvitra.screens.aggregateddata

import app.activity.Activity as ActivityItem
import app.aggregate.SyncDataDto
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.shapeganicui.CheckBox
import com.talvitra.shapeganicui.CheckBoxReduced
import app.auth.model.ActivityDaySummary
import app.bodyweight.fitbit.BodyWeightFitbit
import app.food.FoodItem
import app.food.MealFoodItem
import app.macros.MacrosState
import app.meal.entry.MellaRen
import app.recipe.RecipeFoodItem
import app.summary.ActivityRecord
import app.userdata.UserData2 as UserDataItem
import app.ui.listener.ListenerSupport

/**
 * Listener registration comes from ListenerSupport; the notify methods at the end of the class
 * walk its listeners collection.
 */
class AggregatedDataView(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<AggregatedDataViewMvc.AggregatedDataViewListener>(),
    AggregatedDataViewMvc {

    /**
     * attachToRoot is false, so the inflated layout is not added to parent, which only supplies
     * layout parameters. Property initializers run in declaration order, so rootView is assigned
     * before the lookups below run.
     */
    private val rootView = inflater.inflate(R.layout.view_aggregated_data, parent, false)
    private val toolbar: Toolbar = findViewById(R.id.toolbar)
    private val progressIndicator: LinearProgressIndicator = findViewById(R.id.progress_indicator)
    /**
     * The summary box's state is set only by toggleAllOptions and updateReducedOptionState;
     * nothing reads it back when building the import data.
     */
    private val reducedCheckBox: CheckBoxReduced = findViewById(R.id.checkbox_all)
    /**
     * Each of the seven boxes gates one group of lists in buildFilteredData: first gates userData,
     * second the four food-item lists, third mellaRenFoodItems, fourth both body-weight lists,
     * fifth the four activity lists, sixth nutritionLimits and seventh recipeFoodItems.
     */
    private val firstCheckBox: CheckBox = findViewById(R.id.checkbox_first)
    private val secondCheckBox: CheckBox = findViewById(R.id.checkbox_second)
    private val thirdCheckBox: CheckBox = findViewById(R.id.checkbox_third)
    private val fourthCheckBox: CheckBox = findViewById(R.id.checkbox_fourth)
    private val fifthCheckBox: CheckBox = findViewById(R.id.checkbox_fifth)
    private val sixthCheckBox: CheckBox = findViewById(R.id.checkbox_sixth)
    private val seventhCheckBox: CheckBox = findViewById(R.id.checkbox_seventh)
    private val refreshView: View = findViewById(R.id.view_refresh)
    private val closeView: View = findViewById(R.id.view_close)
    /**
     * Read only by the refresh click, which checks isInitialized first, because reading a lateinit
     * property before it is assigned throws.
     */
    private lateinit var cachedAggregatedData: SyncDataDto

    override val view: View
        get() = rootView

    init {
        toolbar.setNavigationOnClickListener {
            notifyDismissRequested()
        }
        // Every box runs the same two steps on a state change, in this order: derive the summary
        // box's tri-state from all seven boxes, then rewrite its count text.
        firstCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        secondCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        thirdCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        fourthCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        fifthCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        sixthCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        seventhCheckBox.setOnOptionStateChangedListener {
            updateReducedOptionState()
            refreshDescription()
        }
        // Clicking the summary box decides from the seven boxes' states, not from its own state.
        reducedCheckBox.setOnClickListener {
            toggleAllOptions()
        }
        // Each of the seven boxes calls only its own reset() on click; the summary box is kept in
        // step by the option-state listeners above, not by these click handlers.
        firstCheckBox.setOnClickListener {
            resetFirstCheckBox()
        }
        secondCheckBox.setOnClickListener {
            resetSecondCheckBox()
        }
        thirdCheckBox.setOnClickListener {
            resetThirdCheckBox()
        }
        fourthCheckBox.setOnClickListener {
            resetFourthCheckBox()
        }
        fifthCheckBox.setOnClickListener {
            resetFifthCheckBox()
        }
        sixthCheckBox.setOnClickListener {
            resetSixthCheckBox()
        }
        seventhCheckBox.setOnClickListener {
            resetSeventhCheckBox()
        }
        refreshView.setOnClickListener {
            // The refresh view imports the data last passed to showAggregatedData, so a click
            // before that call does nothing.
            if (::cachedAggregatedData.isInitialized) {
                notifyAggregatedDataChanged(cachedAggregatedData)
            }
        }
        // Same effect as the toolbar's navigation icon: listeners get onBackClicked and decide
        // what happens.
        closeView.setOnClickListener {
            notifyDismissRequested()
        }
    }

    /**
     * Example: with 7 of 7 boxes Selected, every box and the summary become Unselected; with 6 of
     * 7, or 0 of 7, all become Selected. A PartiallySelected box counts as not selected here.
     */
    private fun toggleAllOptions() {
        val optionStateMap = collectOptionStates()
        // The states are captured into the map before any box is changed, so the writes in the
        // loops below cannot alter this decision.
        val isAllSelected = optionStateMap.all { (_, optionState) ->
            optionState is CheckBox.OptionState.Selected
        }

        if (isAllSelected) {
            // Uncheck all
            reducedCheckBox.optionState = CheckBox.OptionState.Unselected
            optionStateMap.forEach { (checkBox, _) ->
                checkBox.optionState = CheckBox.OptionState.Unselected
            }
        } else {
            // Check all
            reducedCheckBox.optionState = CheckBox.OptionState.Selected
            optionStateMap.forEach { (checkBox, _) ->
                checkBox.optionState = CheckBox.OptionState.Selected
            }
        }
    }

    override fun showProgress() {
        progressIndicator.show()
    }

    override fun hideProgress() {
        progressIndicator.hide()
    }

    /**
     * Caches the data before anything else, so a later refresh click imports exactly this data.
     * The seven updates set only secondary descriptions and leave option states alone, so the
     * user's selections survive a new call.
     */
    override fun showAggregatedData(aggregatedData: SyncDataDto) {
        cachedAggregatedData = aggregatedData

        updateFirstDescription(aggregatedData)
        updateSecondDescription(aggregatedData)
        updateThirdDescription(aggregatedData)
        updateFourthDescription(aggregatedData)
        updateFifthDescription(aggregatedData)
        updateSixthDescription(aggregatedData)
        updateSeventhDescription(aggregatedData)
    }

    /**
     * Example: with the first, third and fifth boxes Selected and the rest not, selectedCount is
     * 3. The total comes from countCategories, and the two values go to the format string as
     * selected, then total.
     */
    private fun refreshDescription() {
        val totalCount = countCategories()
        val selectedCount = countSelectedOptions()
        reducedCheckBox.description = formatSummary(selectedCount, totalCount)
    }

    /**
     * Recomputed from scratch on every state change, so the summary box never keeps a stale state.
     */
    private fun updateReducedOptionState() {
        val optionStateMap = collectOptionStates()

        val isAllSelected = optionStateMap.all { (_, optionState) ->
            optionState is CheckBox.OptionState.Selected
        }

        val isPartiallySelectedAny = optionStateMap.any { (_, optionState) ->
            optionState is CheckBox.OptionState.Selected
        }

        // The any check is also true when all seven are selected, so the all check must be tested
        // first. Example: 7 of 7 gives Selected, 3 of 7 gives PartiallySelected, and 0 of 7 gives
        // Unselected.
        reducedCheckBox.optionState = if (isAllSelected) {
            CheckBox.OptionState.Selected
        } else if (isPartiallySelectedAny) {
            CheckBox.OptionState.PartiallySelected
        } else {
            CheckBox.OptionState.Unselected
        }
    }

    /**
     * Counts only direct children of the root view that are CheckBox instances. Boxes nested
     * deeper in the layout are not counted, so this total follows the layout's structure rather
     * than the seven fields.
     */
    private fun countCategories(): Int {
        val root = view as ViewGroup
        return root.children.filter { it is CheckBox }.count()
    }

    /**
     * Only Selected adds to the count; a PartiallySelected value counts as not selected.
     */
    private fun countSelectedOptions(): Int =
        collectOptionStates()
            .filterValues { it is CheckBox.OptionState.Selected }
            .count()

    private fun resetFirstCheckBox() {
        firstCheckBox.reset()
    }

    private fun resetSecondCheckBox() {
        secondCheckBox.reset()
    }

    private fun resetThirdCheckBox() {
        thirdCheckBox.reset()
    }

    private fun resetFourthCheckBox() {
        fourthCheckBox.reset()
    }

    private fun resetFifthCheckBox() {
        fifthCheckBox.reset()
    }

    private fun resetSixthCheckBox() {
        sixthCheckBox.reset()
    }

    private fun resetSeventhCheckBox() {
        seventhCheckBox.reset()
    }

    /**
     * String.format without a locale uses the device's default format locale. selected fills the
     * first format argument and total the second.
     */
    private fun formatSummary(selected: Int, total: Int): String =
        String.format(
            getString(R.string.view_aggregated_data_reduced_description),
            selected, total
        )

    private fun updateFirstDescription(aggregatedData: SyncDataDto) {
        // The first box's count is the userData list size alone.
        val systemUserDataCount = aggregatedData.userData.size
        firstCheckBox.secondaryDescription = formatCountText(systemUserDataCount)
    }

    private fun updateSecondDescription(aggregatedData: SyncDataDto) {
        val foodItemCount = aggregatedData.foodItems.size
        val foodItemIgnoredCount = aggregatedData.foodItemsIgnored.size

        // Counts only foodItems plus foodItemsIgnored, for example 10 + 2 giving 12.
        // foodItemFavorites and foodItemServings are imported under this same box in
        // buildFilteredData but are not part of this number.
        secondCheckBox.secondaryDescription = formatCountText(foodItemCount + foodItemIgnoredCount)
    }

    private fun updateThirdDescription(aggregatedData: SyncDataDto) {
        val mellaRenCount = aggregatedData.mellaRenFoodItems.size

        thirdCheckBox.secondaryDescription = formatCountText(mellaRenCount)
    }

    private fun updateFourthDescription(aggregatedData: SyncDataDto) {
        val bodyWeightCount = aggregatedData.bodyWeights.size
        val bodyWeightFitbitCount = aggregatedData.bodyWeightsFitbit.size

        // Both body-weight lists are summed because the fourth box imports both.
        fourthCheckBox.secondaryDescription = formatCountText(bodyWeightCount + bodyWeightFitbitCount)
    }

    private fun updateFifthDescription(aggregatedData: SyncDataDto) {
        val activityCount = aggregatedData.activities.size
        val activityFavoriteCount = aggregatedData.activityFavorites.size
        val activityRecordCount = aggregatedData.activityRecords.size
        val activityDaySummaryCount = aggregatedData.activityDaySummaries.size

        // Sums the four lists the fifth box imports; for example 5 activities, 2 favorites, 30
        // records and 7 day summaries give 44.
        val totalCount = activityCount + activityFavoriteCount + activityRecordCount + activityDaySummaryCount

        fifthCheckBox.secondaryDescription = formatCountText(totalCount)
    }

    private fun updateSixthDescription(aggregatedData: SyncDataDto) {
        val nutritionLimitsCount = aggregatedData.nutritionLimits.size
        sixthCheckBox.secondaryDescription = formatCountText(nutritionLimitsCount)
    }

    private fun updateSeventhDescription(aggregatedData: SyncDataDto) {
        val recipeCount = aggregatedData.recipeFoodItems.size
        seventhCheckBox.secondaryDescription = formatCountText(recipeCount)
    }

    /**
     * count is passed twice: once to pick the plural form and once as the format argument. For
     * example, in English 1 selects the "one" form and 12 the "other" form, each showing its
     * number.
     */
    private fun formatCountText(count: Int): String =
        context.resources.getQuantityString(
            R.plurals.view_aggregated_data_count_description,
            count, count
        )

    /**
     * This class does not dismiss itself; it only forwards the request to every registered
     * listener.
     */
    private fun notifyDismissRequested() {
        listeners.forEach {
            it.onBackClicked()
        }
    }

    /**
     * buildFilteredData runs once per listener, so each listener gets its own SyncDataDto, built
     * from the box states at click time.
     */
    private fun notifyAggregatedDataChanged(aggregatedData: SyncDataDto) {
        listeners.forEach {
            it.onImportAggregatedDataClicked(aggregatedData = buildFilteredData(aggregatedData))
        }
    }

    /**
     * Keeps only the data of the categories whose check box is selected.
     */
    private fun buildFilteredData(aggregatedData: SyncDataDto): SyncDataDto {
        // Box states are read now, at click time, not when the data was shown. Example: with only
        // the fourth box Selected, bodyWeights and bodyWeightsFitbit pass through and the other
        // twelve of the fourteen lists are empty. A PartiallySelected box yields empty lists, just
        // as an Unselected one does.
        val foodItems: List<FoodItem> = selectFoodItems(aggregatedData, secondCheckBox)
        val foodItemsIgnored: List<FoodItem> = selectFoodItemsIgnored(aggregatedData, secondCheckBox)
        val foodItemFavorites: List<FoodItem> = selectFoodItemFavorites(aggregatedData, secondCheckBox)
        val foodItemServings: List<MealFoodItem> = selectFoodItemServings(aggregatedData, secondCheckBox)
        val activities: List<ActivityItem> = selectActivities(aggregatedData, fifthCheckBox)
        val activityFavorites: List<ActivityItem> = selectActivityFavorites(aggregatedData, fifthCheckBox)
        val activityRecords: List<ActivityRecord> = selectActivityRecords(aggregatedData, fifthCheckBox)
        val mellaRenFoodItems: List<MellaRen> = selectMellaRenFoodItems(aggregatedData, thirdCheckBox)
        val bodyWeights: List<BodyWeight> = selectBodyWeights(aggregatedData, fourthCheckBox)
        val bodyWeightFitbitItems: List<BodyWeightFitbit> =
            selectBodyWeightsFitbit(aggregatedData, fourthCheckBox)
        val activityDaySummaries: List<ActivityDaySummary> = selectActivityDaySummaries(aggregatedData, fifthCheckBox)
        val nutritionLimits: List<MacrosState> = selectNutritionLimits(aggregatedData, sixthCheckBox)
        val recipeFoodItems: List<RecipeFoodItem> = selectRecipeFoodItems(aggregatedData, seventhCheckBox)
        val userData: List<UserDataItem> = selectUserData(aggregatedData, firstCheckBox)

        // Every field of the copy is set explicitly, so a category's lists are either passed
        // through whole or emptied; no list is partly filtered.
        val aggregatedDataForImport: SyncDataDto = SyncDataDto.SyncDataDtoImpl(
            foodItems = foodItems,
            foodItemsIgnored = foodItemsIgnored,
            foodItemFavorites = foodItemFavorites,
            foodItemServings = foodItemServings,
            activities = activities,
            activityFavorites = activityFavorites,
            activityRecords = activityRecords,
            mellaRenFoodItems = mellaRenFoodItems,
            bodyWeights = bodyWeights,
            bodyWeightsFitbit = bodyWeightFitbitItems,
            activityDaySummaries = activityDaySummaries,
            nutritionLimits = nutritionLimits,
            recipeFoodItems = recipeFoodItems,
            userData = userData
        )
        return aggregatedDataForImport
    }

    /**
     * Same rule as every select function below: return the input list only when the given box is
     * Selected, otherwise emptyList(). Which box goes with which list is fixed by the calls in
     * buildFilteredData, not by these functions.
     */
    private fun selectBodyWeights(
        aggregatedData: SyncDataDto,
        anyCheckBox: CheckBox
    ): List<BodyWeight> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.bodyWeights
        } else emptyList()

    private fun selectBodyWeightsFitbit(
        aggregatedData: SyncDataDto,
        anyCheckBox: CheckBox
    ): List<BodyWeightFitbit> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.bodyWeightsFitbit
        } else emptyList()

    /**
     * buildMap keeps insertion order, so iteration runs from the first box to the seventh. The
     * seven keys are distinct views, so the map always holds seven entries, one per box.
     */
    private fun collectOptionStates(): Map<CheckBox, CheckBox.OptionState> = buildMap {
        put(firstCheckBox, firstCheckBox.optionState)
        put(secondCheckBox, secondCheckBox.optionState)
        put(thirdCheckBox, thirdCheckBox.optionState)
        put(fourthCheckBox, fourthCheckBox.optionState)
        put(fifthCheckBox, fifthCheckBox.optionState)
        put(sixthCheckBox, sixthCheckBox.optionState)
        put(seventhCheckBox, seventhCheckBox.optionState)
    }

    /**
     * Gated by the second box, together with the other food-item lists.
     */
    private fun selectFoodItemFavorites(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<FoodItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.foodItemFavorites
        } else emptyList()

    private fun selectRecipeFoodItems(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<RecipeFoodItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.recipeFoodItems
        } else emptyList()

    private fun selectFoodItemServings(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<MealFoodItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.foodItemServings
        } else emptyList()

    private fun selectFoodItems(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<FoodItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.foodItems
        } else emptyList()

    private fun selectFoodItemsIgnored(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<FoodItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.foodItemsIgnored
        } else emptyList()

    private fun selectActivities(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<ActivityItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.activities
        } else emptyList()

    private fun selectActivityFavorites(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<ActivityItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.activityFavorites
        } else emptyList()

    private fun selectActivityRecords(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<ActivityRecord> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.activityRecords
        } else emptyList()

    private fun selectMellaRenFoodItems(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<MellaRen> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.mellaRenFoodItems
        } else emptyList()

    /**
     * Gated by the fifth box, together with the three other activity lists.
     */
    private fun selectActivityDaySummaries(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<ActivityDaySummary> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.activityDaySummaries
        } else emptyList()

    private fun selectNutritionLimits(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<MacrosState> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.nutritionLimits
        } else emptyList()

    /**
     * Gated by the first box; this is the only list that box controls.
     */
    private fun selectUserData(aggregatedData: SyncDataDto, anyCheckBox: CheckBox): List<UserDataItem> =
        if (anyCheckBox.optionState is CheckBox.OptionState.Selected) {
            aggregatedData.userData
        } else emptyList()

}
