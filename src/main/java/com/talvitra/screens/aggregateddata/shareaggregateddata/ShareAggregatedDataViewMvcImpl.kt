/*
 * Builds a screen where the user picks which categories of a bundled data set to export, and sends
 * only those categories onward. The host calls bindAggregatedData with a SyncDataDto, which is
 * cached and used to label each of seven category check boxes with an item count. Each category
 * box toggles on click, and every state change recomputes the master "reduced" box (all, some or
 * none selected) and its "x of y" summary. Clicking the master box selects or clears all
 * categories at once. Export builds a copy of the cached data in which each unselected category's
 * lists are empty, then hands it to every registered listener.
 */
package com.talvitra.screens.aggregateddata.shareaggregateddata

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import app.activity.Activity as Activity2
import app.aggregate.SyncDataDto
import app.auth.model.ActivityDaySummary
import app.bodyweight.fitbit.BodyWeightFitbit
import app.food.FoodItem
import app.food.MealFoodItem
import app.macros.MacrosState
import app.meal.entry.MellaRen
import app.ui.listener.ListenerSupport as ObservableMvcView
import app.recipe.RecipeFoodItem
import app.summary.ActivityRecord
import app.userdata.UserData2
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.talvitra.R
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.shapeganicui.CheckBox
import com.talvitra.shapeganicui.CheckBoxReduced

/**
 * Layout, widget wiring and selection state live here, while reactions to back and export are left
 * to the listeners registered through the base class.
 */
internal class ShareAggregatedDataViewMvcImpl(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ObservableMvcView<ShareAggregatedDataViewMvc.ShareAggregatedDataViewListener>(),
    ShareAggregatedDataViewMvc {

    override val view: View
    private val toolbar: Toolbar
    private val progressIndicator: LinearProgressIndicator
    private val reducedCheckBox: CheckBoxReduced
    private val userDataCheckBox: CheckBox
    private val foodItemsCheckBox: CheckBox
    private val mealEntriesCheckBox: CheckBox
    private val bodyWeightsCheckBox: CheckBox
    private val activitiesCheckBox: CheckBox
    private val nutritionLimitsCheckBox: CheckBox
    private val recipesCheckBox: CheckBox
    private val exportButton: View
    private val backButton: View
    /**
     * Set only by bindAggregatedData, so it stays uninitialised until the host binds data and must
     * be checked before it is read.
     */
    private lateinit var cachedAggregatedData: SyncDataDto

    init {
        // The view is inflated with attachToRoot false, so the caller decides where and when it
        // joins the parent.
        this.view = inflater.inflate(R.layout.activity_share_aggregated_data, parent, false)
        this.toolbar = findViewById(R.id.toolbar)
        this.progressIndicator = findViewById(R.id.progress_indicator)
        this.reducedCheckBox = findViewById(R.id.checkbox_reduced)
        this.userDataCheckBox = findViewById(R.id.user_data)
        this.foodItemsCheckBox = findViewById(R.id.food_items)
        this.mealEntriesCheckBox = findViewById(R.id.meal_entries)
        this.bodyWeightsCheckBox = findViewById(R.id.body_weights)
        this.activitiesCheckBox = findViewById(R.id.activities)
        this.nutritionLimitsCheckBox = findViewById(R.id.nutrition_limits)
        this.recipesCheckBox = findViewById(R.id.recipes)
        this.exportButton = findViewById(R.id.export_button)
        this.backButton = findViewById(R.id.back_button)

        // The toolbar's navigation icon and the separate back button both lead to the same
        // onBackClicked notification.
        this.toolbar.setNavigationOnClickListener { this.notifyBackClicked() }

        // The seven category boxes share one handler, so the master box and its summary always
        // follow a state change in any category, whatever caused that change.
        this.userDataCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.foodItemsCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.mealEntriesCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.bodyWeightsCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.activitiesCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.nutritionLimitsCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        this.recipesCheckBox.setOnOptionStateChangedListener {
            this.updateReducedOptionState()
            this.updateReducedDescription()
        }

        // Clicks only toggle state; the option-state listeners above do the follow-up work of
        // refreshing the master box.
        this.reducedCheckBox.setOnClickListener { this.toggleAllOptionStates() }
        this.userDataCheckBox.setOnClickListener { this.clickUserData() }
        this.foodItemsCheckBox.setOnClickListener { this.clickFoodItems() }
        this.mealEntriesCheckBox.setOnClickListener { this.clickMealEntries() }
        this.bodyWeightsCheckBox.setOnClickListener { this.clickBodyWeights() }
        this.activitiesCheckBox.setOnClickListener { this.clickActivities() }
        this.nutritionLimitsCheckBox.setOnClickListener { this.clickNutritionLimits() }
        this.recipesCheckBox.setOnClickListener { this.clickRecipes() }
        // Clicking export before bindAggregatedData has been called does nothing, because reading
        // a lateinit property before it is set throws.
        this.exportButton.setOnClickListener { if (::cachedAggregatedData.isInitialized) this.notifyExportClicked(this.cachedAggregatedData) }
        this.backButton.setOnClickListener { this.notifyBackClicked() }
    }

    private fun updateActivitiesDescription(aggregatedData: SyncDataDto) {

        // One box covers four lists, so the label shows their combined size; for example 3
        // activities, 1 favorite, 10 records and 5 day summaries read as 19 items.
        this.activitiesCheckBox.secondaryDescription = this.pluralDescription(
            aggregatedData.activities.size + aggregatedData.activityFavorites.size + aggregatedData.activityRecords.size + aggregatedData.activityDaySummaries.size
        )
    }

    private fun updateBodyWeightsDescription(aggregatedData: SyncDataDto) {
        bodyWeightsCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.bodyWeights.size + aggregatedData.bodyWeightsFitbit.size
        )
    }

    private fun updateFoodItemsDescription(aggregatedData: SyncDataDto) {
        // Only foodItems and foodItemsIgnored are counted here, although filteredAggregatedData
        // also exports foodItemFavorites and foodItemServings under this same box.
        foodItemsCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.foodItems.size + aggregatedData.foodItemsIgnored.size
        )
    }

    private fun updateMealEntriesDescription(aggregatedData: SyncDataDto) {
        mealEntriesCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.mellaRenFoodItems.size
        )
    }

    private fun updateNutritionLimitsDescription(aggregatedData: SyncDataDto) {
        nutritionLimitsCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.nutritionLimits.size
        )
    }

    private fun updateRecipesDescription(aggregatedData: SyncDataDto) {
        recipesCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.recipeFoodItems.size
        )
    }

    private fun updateUserDataDescription(aggregatedData: SyncDataDto) {
        userDataCheckBox.secondaryDescription = pluralDescription(
            aggregatedData.userData.size
        )
    }

    /**
     * Puts the result of formatSummary on the master box, with the number of fully selected
     * categories as the first value and the layout's check box count as the second.
     */
    private fun updateReducedDescription() {
        reducedCheckBox.description = formatSummary(
            selectedCheckBoxCount(),
            totalCheckBoxCount()
        )
    }
    /**
     * Derives the master box state from the seven category boxes only, never from its own current
     * state.
     */
    private fun updateReducedOptionState() {
        val optionStates = optionStatesByCheckBox()

        // Only Selected counts here, so a category that is PartiallySelected still keeps the
        // master box from showing Selected.
        if (optionStates.all { it.value is CheckBox.OptionState.Selected }) {
            reducedCheckBox.optionState = CheckBox.OptionState.Selected
            return
        }

        // With 3 of the 7 categories Selected the master box becomes PartiallySelected; with none
        // it falls through to Unselected.
        if (optionStates.any { it.value is CheckBox.OptionState.Selected }) {
            reducedCheckBox.optionState = CheckBox.OptionState.PartiallySelected
            return
        }

        reducedCheckBox.optionState = CheckBox.OptionState.Unselected
    }


    /**
     * Each selectedX helper returns the full list only when its box is exactly Selected;
     * Unselected, PartiallySelected and any other state all yield an empty list, so that list is
     * left out of the export.
     */
    private fun selectedBodyWeights(aggregatedData: SyncDataDto, checkBox: CheckBox): List<BodyWeight> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.bodyWeights
            else -> emptyList()
        }
    }

    private fun selectedBodyWeightsFitbit(aggregatedData: SyncDataDto, checkBox: CheckBox): List<BodyWeightFitbit> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.bodyWeightsFitbit
            else -> emptyList()
        }
    }
    private fun selectedFoodItems(aggregatedData: SyncDataDto, checkBox: CheckBox): List<FoodItem> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.foodItems
            else -> emptyList()
        }
    }

    private fun selectedFoodItemsIgnored(aggregatedData: SyncDataDto, checkBox: CheckBox): List<FoodItem> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.foodItemsIgnored
            else -> emptyList()
        }
    }

    private fun selectedFoodItemFavorites(aggregatedData: SyncDataDto, checkBox: CheckBox): List<FoodItem> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.foodItemFavorites
            else -> emptyList()
        }
    }

    private fun selectedFoodItemServings(aggregatedData: SyncDataDto, checkBox: CheckBox): List<MealFoodItem> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.foodItemServings
            else -> emptyList()
        }
    }

    private fun selectedActivities(aggregatedData: SyncDataDto, checkBox: CheckBox): List<Activity2> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.activities
            else -> emptyList()
        }
    }

    private fun selectedActivityFavorites(aggregatedData: SyncDataDto, checkBox: CheckBox): List<Activity2> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.activityFavorites
            else -> emptyList()
        }
    }

    private fun selectedActivityRecords(aggregatedData: SyncDataDto, checkBox: CheckBox): List<ActivityRecord> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.activityRecords
            else -> emptyList()
        }
    }

    private fun selectedActivityDaySummaries(aggregatedData: SyncDataDto, checkBox: CheckBox): List<ActivityDaySummary> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.activityDaySummaries
            else -> emptyList()
        }
    }

    private fun selectedMealEntries(aggregatedData: SyncDataDto, checkBox: CheckBox): List<MellaRen> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.mellaRenFoodItems
            else -> emptyList()
        }
    }

    private fun selectedNutritionLimits(aggregatedData: SyncDataDto, checkBox: CheckBox): List<MacrosState> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.nutritionLimits
            else -> emptyList()
        }
    }

    private fun selectedRecipeFoodItems(aggregatedData: SyncDataDto, checkBox: CheckBox): List<RecipeFoodItem> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> aggregatedData.recipeFoodItems
            else -> emptyList()
        }
    }


    private fun totalCheckBoxCount(): Int {
        // Counts only the direct children of the root view that are CheckBox instances, so this
        // total depends on the layout and not on the seven boxes in optionStatesByCheckBox; boxes
        // nested inside another container are not counted.
        return (this.view as ViewGroup).children.filter { it is CheckBox }.count()
    }

    private fun selectedCheckBoxCount(): Int {
        // Counts the fully Selected entries of the seven-box snapshot, so the result is between 0
        // and 7.
        return this.optionStatesByCheckBox()
            .filter { it.value is CheckBox.OptionState.Selected }
            .size
    }

    private fun formatSummary(selectedCount: Int, categoryCount: Int): String {
        // The format string comes from resources and receives the selected count first and the
        // total count second.
        return String.format(getString(R.string.format_selection_summary), selectedCount, categoryCount)
    }

    private fun notifyBackClicked() {
        for (listener in listeners) {
            listener.onBackClicked()
        }
    }

    private fun notifyExportClicked(aggregatedData: SyncDataDto) {
        for (listener in this.listeners) {
            // The filtered copy is rebuilt for each listener, always from the current box states
            // and the data passed in.
            listener.onExportAggregatedDataClicked(this.filteredAggregatedData(aggregatedData))
        }
    }

    private fun clickMealEntries() {
        this.mealEntriesCheckBox.toggle()
    }

    private fun clickActivities() {
        this.activitiesCheckBox.toggle()
    }

    private fun clickBodyWeights() {
        this.bodyWeightsCheckBox.toggle()
    }

    private fun clickFoodItems() {
        this.foodItemsCheckBox.toggle()
    }

    private fun clickRecipes() {
        this.recipesCheckBox.toggle()
    }

    private fun clickNutritionLimits() {
        this.nutritionLimitsCheckBox.toggle()
    }

    private fun clickUserData() {
        this.userDataCheckBox.toggle()
    }

    // Selects every category unless all of them are already selected, in which case all are cleared.
    private fun toggleAllOptionStates() {
        // The map always has seven entries, so isNotEmpty does not change the outcome here; with
        // all seven Selected the result is true, and with six Selected it is false.
        val optionStates = this.optionStatesByCheckBox()
        val isEveryCheckBoxSelected = optionStates.isNotEmpty() && optionStates.values.all { optionState ->
            optionState is CheckBox.OptionState.Selected
        }
        // With 6 of 7 selected, a click selects all seven; with 0 of 7 selected, a click also
        // selects all seven.
        if (optionStates.isNotEmpty() && !isEveryCheckBoxSelected) {
            this.reducedCheckBox.optionState = CheckBox.OptionState.Selected
            optionStates.keys.forEach { it.optionState = CheckBox.OptionState.Selected }
        } else {
            // Reached only when every category is already Selected, so a second click on a fully
            // selected master box clears everything.
            this.reducedCheckBox.optionState = CheckBox.OptionState.Unselected
            optionStates.keys.forEach { it.optionState = CheckBox.OptionState.Unselected }
        }
    }

    /**
     * Takes a snapshot of the seven category boxes' current states, keyed by the box views
     * themselves; the master box is left out so it never counts toward its own state.
     */
    private fun optionStatesByCheckBox(): Map<CheckBox, CheckBox.OptionState> {
        return buildMap {
           put(this@ShareAggregatedDataViewMvcImpl.userDataCheckBox, this@ShareAggregatedDataViewMvcImpl.userDataCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.foodItemsCheckBox, this@ShareAggregatedDataViewMvcImpl.foodItemsCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.mealEntriesCheckBox, this@ShareAggregatedDataViewMvcImpl.mealEntriesCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.bodyWeightsCheckBox, this@ShareAggregatedDataViewMvcImpl.bodyWeightsCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.activitiesCheckBox, this@ShareAggregatedDataViewMvcImpl.activitiesCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.nutritionLimitsCheckBox, this@ShareAggregatedDataViewMvcImpl.nutritionLimitsCheckBox.optionState)
           put(this@ShareAggregatedDataViewMvcImpl.recipesCheckBox, this@ShareAggregatedDataViewMvcImpl.recipesCheckBox.optionState)
       }
    }

    private fun filteredAggregatedData(aggregatedData: SyncDataDto): SyncDataDto {
        // Builds a fresh SyncDataDtoImpl from the data passed in, field by field. The food items
        // box governs four lists, the activities box four, body weights two, and each remaining
        // box one list.
        return SyncDataDto.SyncDataDtoImpl(
            foodItems = this.selectedFoodItems(aggregatedData, this.foodItemsCheckBox),
            foodItemsIgnored = this.selectedFoodItemsIgnored(aggregatedData, this.foodItemsCheckBox),
            foodItemFavorites = this.selectedFoodItemFavorites(aggregatedData, this.foodItemsCheckBox),
            foodItemServings = this.selectedFoodItemServings(aggregatedData, this.foodItemsCheckBox),
            activities = this.selectedActivities(aggregatedData, this.activitiesCheckBox),
            activityFavorites = this.selectedActivityFavorites(aggregatedData, this.activitiesCheckBox),
            activityRecords = this.selectedActivityRecords(aggregatedData, this.activitiesCheckBox),
            mellaRenFoodItems = this.selectedMealEntries(aggregatedData, this.mealEntriesCheckBox),
            bodyWeights = this.selectedBodyWeights(aggregatedData, this.bodyWeightsCheckBox),
            bodyWeightsFitbit = this.selectedBodyWeightsFitbit(aggregatedData, this.bodyWeightsCheckBox),
            activityDaySummaries = this.selectedActivityDaySummaries(aggregatedData, this.activitiesCheckBox),
            nutritionLimits = this.selectedNutritionLimits(aggregatedData, this.nutritionLimitsCheckBox),
            recipeFoodItems = this.selectedRecipeFoodItems(aggregatedData, this.recipesCheckBox),
            userData = aggregatedData.selectedUserData(this.userDataCheckBox)
        )
    }

    /**
     * Follows the same Selected-only rule as the selectedX helpers, but is written as an extension
     * on SyncDataDto and reads userData from its receiver.
     */
    private fun SyncDataDto.selectedUserData(checkBox: CheckBox): List<UserData2> {
        return when (checkBox.optionState) {
            is CheckBox.OptionState.Selected -> this.userData
            else -> emptyList()
        }
    }

    private fun pluralDescription(count: Int): String {
        // Passes count both as the quantity that picks the plural form and as the format argument,
        // so a count of 1 and a count of 5 can use different wording around the number.
        return context.resources.getQuantityString(R.plurals.plural_item, count, count)
    }

    override fun showProgress() {
        this.progressIndicator.show()
    }

    override fun hideProgress() {
        this.progressIndicator.hide()
    }

    override fun bindAggregatedData(aggregatedData: SyncDataDto) {
        // Replacing the cache here means a later export always reads the most recently bound data;
        // option states and the master summary are not touched by binding.
        this.cachedAggregatedData = aggregatedData
        // These calls only refresh the per-category item-count labels, so their order does not
        // matter.
        this.updateUserDataDescription(aggregatedData)
        this.updateFoodItemsDescription(aggregatedData)
        this.updateMealEntriesDescription(aggregatedData)
        this.updateBodyWeightsDescription(aggregatedData)
        this.updateActivitiesDescription(aggregatedData)
        this.updateNutritionLimitsDescription(aggregatedData)
        this.updateRecipesDescription(aggregatedData)
    }
}
