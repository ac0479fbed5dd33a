/*
 * Drives a screen with a header for one day summary, a horizontal strip of alternative summaries,
 * and four meal sections (breakfast, lunch, dinner, snack), each delegated to its own
 * MealEntriesViewMvcImpl. A caller pushes data in through the contract methods, and each of the
 * map-based ones needs all four meal types as keys. The sections report option-state changes back.
 * onOptionStateChanged folds the four states into cachedMealEntriesOptionState and an icon, then
 * recomputes the header in a coroutine from the sections' entries. Clicks leave as listener
 * callbacks: back, summary selected, entries chosen and confirm.
 */
package com.talvitra.screens.dashboard.duplicatemealentries

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import chart.ChartRenderer
import chart.ChartRendererFactory
import com.talvitra.R
import com.talvitra.kchart.ratiochart.RatioChart
import com.talvitra.mealtype.MealType
import app.dashboard.macros.MacrosChart as DashboardMacrosChart
import app.dashboard.macros.MacrosChartImpl as DashboardMacrosChartImpl
import calendar.format.LocalDateFormatter
import quamenia.DaySummaryComponent
import daysummary.DaySummaryDependencies
import daysummary.DaySummaryDependenciesImpl
import app.food.FoodItem3 as FoodItemAmount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.listener.ListenerSupport
import app.chart.macros.MacrosChartRenderer as MacrosCaloriesChart
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.chart2.MacrosChart
import app.chart2.MacrosChartImpl
import app.chart.macros.MacrosChartRenderer
import app.chart.macros.MacrosCaloriesChartImpl as MacrosChartRendererImpl
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.DalleTor
import mellaren.derived.MellaRenCalculator
import mellaren.derived.MellaRen.MellaRenDisplayable
import app.dashboard.mealentries.MealEntriesViewMvc
import mealentries.MealEntriesViewMvcImpl
import app.meal.entry.MellaRen
import app.meal.entry.ValidationResult
import mealmacros.MealMacroSummaryChart
import mealmacros.MealMacroSummaryChartImpl
import quamenia.QuameNiaViewMvc
import app.nutrition.chart.NutritionChartRenderer
import app.nutrition.chart.NutritionSummaryChartImpl
import briberex.BribeRexChartImpl
import chart.NutritionLimitViewMvc as BribeRexViewMvc
import lanviro.LanviRoRenderer as NutritionSummaryComponent
import lanviro.LanviRoImpl as NutritionSummaryComponentImpl
import app.zalvadex.chartrenderer.WeightChartRenderer as ProgressChart
import app.zalvadex.chartrenderer.ZalvaDexChartImpl as ProgressChartImpl
import app.bodyweight.chart.WeekZalvaDexChart as TrendChart
import app.bodyweight.chart.WeekZalvaDexChartImpl as TrendChartImpl
import app.meal2.ChartRendererProvider
import lanviro.LanviRoImpl
import lanviro.LanviRoRenderer
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl

/**
 * Besides implementing the contract, this class listens to both the summary adapter and the four
 * section views. ListenerSupport holds the outward listeners that every notify method reaches
 * through listeners.onEach.
 */
class DuplicateMealEntriesViewMvcImpl(
  inflater: LayoutInflater,
  parent: ViewGroup?,
  viewMvcFactory: ChartRendererProvider,
  chartRendererFactory: ChartRendererFactory,
  private val mellaRenDerivedProducer: MellaRenCalculator,
  private val coroutineScope: CoroutineScope,
) : ListenerSupport<DuplicateMealEntriesContract.DuplicateMealEntriesListener>(),
    DuplicateMealEntriesContract,
    MealDataSummariesAdapter.MealDataSummariesAdapterListener,
    MealEntriesViewMvc.MealEntriesViewListener {

  // region Fields
  private val rootView: View = inflater.inflate(R.layout.fragment_duplicate_meal_entries_choose, parent, false)
  /**
   * Looked up during construction, before the init block wires its navigation click to
   * notifyNavigateBack.
   */
  private val toolbar: Toolbar = findViewById(R.id.toolbar)
  private val mealEntriesRecycler: RecyclerView = findViewById(R.id.meal_entries_recycler)
  /**
   * The adapter gets this object as its listener, so summary clicks and item-view clicks come back
   * through onDalleTorClicked and onDalleTorViewMvcClicked. It shares the screen's coroutine scope
   * and ChartRendererProvider.
   */
  private val optionsAdapter = MealDataSummariesAdapter(this, coroutineScope, viewMvcFactory)

  /**
   * dateText is written only by loadDalleTor, and totalCaloriesText by both loadDalleTor and
   * bindMellaRenOptions. iconImage is set only by the show icon helpers.
   */
  private val dateText: TextView = findViewById(R.id.date_text)
  private val totalCaloriesText: TextView = findViewById(R.id.total_calories_text)
  private val iconImage: ImageView = findViewById(R.id.icon_image)
  /**
   * Each click runs toggleOptionState, which branches on cachedMealEntriesOptionState.
   */
  private val toggleButton: View = findViewById(R.id.toggle_button)

  // Picks the chart renderer implementation that matches the requested chart type.
  private val chartRenderer: MacrosChart = when (MacrosChart::class) {
    // The when subject is the constant MacrosChart::class and branches are tested in order, so
    // this first branch always matches and a MacrosChartImpl is built. The later casts and the
    // else throw are not reached.
    MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context)
    DashboardMacrosChart::class -> DashboardMacrosChartImpl(chartRendererFactory.context) as MacrosChart
    WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
    DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
    MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
    BribeRexViewMvc::class -> BribeRexChartImpl(chartRendererFactory.context) as MacrosChart
    NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
    NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
    MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
    WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
    LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChart
    ProgressChart::class -> ProgressChartImpl(chartRendererFactory.context) as MacrosChart
    TrendChart::class -> TrendChartImpl(chartRendererFactory.context) as MacrosChart
    MacrosChartRenderer::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChart
    else -> throw IllegalArgumentException(
        "${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
    )
  }
  /**
   * Declared after rootView, so the view getter already returns the inflated layout here.
   * loadDalleTor and bindMellaRenOptions both write summary data into this binder.
   */
  private val summaryBinder = QuameNiaViewMvc(view)

  /**
   * The container getters have no backing field, so the breakfastContainer lookup runs here even
   * though its getter is declared further down. Each section gets its own chart instance from the
   * same selection as chartRenderer, and shares mellaRenDerivedProducer and coroutineScope with
   * this class.
   */
  private val breakfastViewMvc: MealEntriesViewMvc = MealEntriesViewMvcImpl(
      breakfastContainer,
      viewMvcFactory,
      when (MacrosChart::class) {
        // Same ordered matching as for chartRenderer: this branch wins, so the section gets a
        // separate MacrosChartImpl rather than the header's instance.
        MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context)
        DashboardMacrosChart::class -> DashboardMacrosChartImpl(chartRendererFactory.context) as MacrosChart
        WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
        MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        BribeRexViewMvc::class -> BribeRexChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
        MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
        WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChart
        ProgressChart::class -> ProgressChartImpl(chartRendererFactory.context) as MacrosChart
        TrendChart::class -> TrendChartImpl(chartRendererFactory.context) as MacrosChart
        MacrosChartRenderer::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChart
        else -> throw IllegalArgumentException(
            "${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
        )
      },
      mellaRenDerivedProducer,
      coroutineScope,
  )

  /**
   * Lunch section, built like breakfast but against lunchContainer and with its own chart
   * instance.
   */
  private val lunchViewMvc: MealEntriesViewMvc = MealEntriesViewMvcImpl(
      lunchContainer,
      viewMvcFactory,
      when (MacrosChart::class) {
        MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context)
        DashboardMacrosChart::class -> DashboardMacrosChartImpl(chartRendererFactory.context) as MacrosChart
        WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
        MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        BribeRexViewMvc::class -> BribeRexChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
        MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
        WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChart
        ProgressChart::class -> ProgressChartImpl(chartRendererFactory.context) as MacrosChart
        TrendChart::class -> TrendChartImpl(chartRendererFactory.context) as MacrosChart
        MacrosChartRenderer::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChart
        else -> throw IllegalArgumentException(
            "${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
        )
      },
      mellaRenDerivedProducer,
      coroutineScope,
  )

  /**
   * Dinner section, built the same way against dinnerContainer.
   */
  private val dinnerViewMvc: MealEntriesViewMvc = MealEntriesViewMvcImpl(
      dinnerContainer,
      viewMvcFactory,
      when (MacrosChart::class) {
        MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context)
        DashboardMacrosChart::class -> DashboardMacrosChartImpl(chartRendererFactory.context) as MacrosChart
        WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
        MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        BribeRexViewMvc::class -> BribeRexChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
        MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
        WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChart
        ProgressChart::class -> ProgressChartImpl(chartRendererFactory.context) as MacrosChart
        TrendChart::class -> TrendChartImpl(chartRendererFactory.context) as MacrosChart
        MacrosChartRenderer::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChart
        else -> throw IllegalArgumentException(
            "${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
        )
      },
      mellaRenDerivedProducer,
      coroutineScope,
  )

  /**
   * Snack section, built the same way against snackContainer.
   */
  private val snackViewMvc: MealEntriesViewMvc = MealEntriesViewMvcImpl(
      snackContainer,
      viewMvcFactory,
      when (MacrosChart::class) {
        MacrosChart::class -> MacrosChartImpl(chartRendererFactory.context)
        DashboardMacrosChart::class -> DashboardMacrosChartImpl(chartRendererFactory.context) as MacrosChart
        WeekZalvaDexChart::class -> WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        DaySummaryDependencies::class -> DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
        MealMacroSummaryChart::class -> MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        BribeRexViewMvc::class -> BribeRexChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionChartRenderer::class -> NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
        NutritionSummaryComponent::class -> NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
        MacrosCaloriesChart::class -> MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
        WeightChartRenderer::class -> ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
        LanviRoRenderer::class -> LanviRoImpl(chartRendererFactory.context) as MacrosChart
        ProgressChart::class -> ProgressChartImpl(chartRendererFactory.context) as MacrosChart
        TrendChart::class -> TrendChartImpl(chartRendererFactory.context) as MacrosChart
        MacrosChartRenderer::class -> MacrosChartRendererImpl(chartRendererFactory.context) as MacrosChart
        else -> throw IllegalArgumentException(
            "${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}",
        )
      },
      mellaRenDerivedProducer,
      coroutineScope,
  )

  /**
   * This is assigned only in onOptionStateModified. toggleOptionState reads it, so a toggle click
   * before the first option-state callback sees the initial Undefined state.
   */
  private var cachedMealEntriesOptionState: ValidationResult = ValidationResult.Undefined

  /**
   * Read once at construction. Both calorie writers pass it a single Int through String.format, so
   * the string's placeholder must accept an integer.
   */
  private val caloriesFormat = getString(
      R.string.meal_type_calories_text_format,
  )
  // endregion

  // region Views
  override val view: View
    get() = rootView

  /**
   * This getter and the ones below it call findViewById on every access instead of caching the
   * view. The containers are read once while the sections are built, and ratioChart, footerButton
   * and extraButton once in init.
   */
  private val breakfastContainer: View
    get() = findViewById(R.id.breakfast_container)

  private val dinnerContainer: View
    get() = findViewById(R.id.dinner_container)

  private val lunchContainer: View
    get() = findViewById(R.id.lunch_container)

  private val snackContainer: View
    get() = findViewById(R.id.snack_container)

  private val footerButton: View
    get() = findViewById(R.id.footer_view)

  private val extraButton: View
    get() = findViewById(R.id.extra_button)

  private val ratioChart: RatioChart
    get() = findViewById(R.id.ratio_chart)

  /**
   * Rebuilt on every read, always in breakfast, lunch, dinner, snack order. It therefore reflects
   * each section's state at the moment onOptionStateChanged runs.
   */
  private val optionStates: List<ValidationResult>
    get() = listOf(
        breakfastViewMvc.optionState,
        lunchViewMvc.optionState,
        dinnerViewMvc.optionState,
        snackViewMvc.optionState,
    )

  // endregion
  // region State
  private fun hideRecycler() {
    // Used by showMealDataSummaries when there is at most one summary to choose from.
    mealEntriesRecycler.visibility = View.GONE
  }

  /**
   * Concatenates the four sections' entries in breakfast, lunch, dinner, snack order. The capacity
   * is the sum of the sizes, e.g. 2 + 1 + 0 + 3 gives a list of 6 without regrowth. Each
   * mealEntries is read once into a local, so the sizes and the added lists come from the same
   * read.
   */
  private fun collectMellaRenOptions(): List<MellaRen> {
    val breakFastOptions = breakfastViewMvc.mealEntries
    val lunchOptions = lunchViewMvc.mealEntries
    val dinnerOptions = dinnerViewMvc.mealEntries
    val snacksOptions = snackViewMvc.mealEntries
    return buildList<MellaRen>(
        breakFastOptions.size + lunchOptions.size + dinnerOptions.size + snacksOptions.size,
    ) {
      addAll(breakFastOptions)
      addAll(lunchOptions)
      addAll(dinnerOptions)
      addAll(snacksOptions)
    }
  }

  /**
   * The map always has all four MealType keys. A section with no entries gets an empty list, and
   * only each entry's foodItemAmount is kept.
   */
  private fun buildMealTypeEntries(): Map<MealType, List<FoodItemAmount>> {
    val breakfastItems = breakfastViewMvc.mealEntries.map { it.foodItemAmount }
    val lunchItems = lunchViewMvc.mealEntries.map { it.foodItemAmount }
    val dinnerItems = dinnerViewMvc.mealEntries.map { it.foodItemAmount }
    val snackItems = snackViewMvc.mealEntries.map { it.foodItemAmount }
    return buildMap {
      put(MealType.BREAKFAST, breakfastItems)
      put(MealType.LUNCH, lunchItems)
      put(MealType.DINNER, dinnerItems)
      put(MealType.SNACK, snackItems)
    }
  }

  private fun notifyConfirmed() {
    // onEach calls onDuplicateRequested on every registered listener. The collection it returns is
    // not used.
    listeners.onEach(DuplicateMealEntriesContract.DuplicateMealEntriesListener::onDuplicateRequested)
  }

  private fun notifyMealEntriesChosen() {
    // buildMealTypeEntries runs inside the lambda, so the map is rebuilt once per listener, each
    // time from the sections' current entries.
    listeners.onEach { it.onFoodItemsChanged(buildMealTypeEntries()) }
  }

  private fun toggleOptionState() {
    // Only Checked leads to clearMellaRenStates. Undefined, Unchecked and Indeterminate all lead
    // to resetMellaRenStates.
    when (cachedMealEntriesOptionState) {
      is ValidationResult.Checked -> clearMellaRenStates()
      is ValidationResult.Undefined -> resetMellaRenStates()
      is ValidationResult.Unchecked -> resetMellaRenStates()
      is ValidationResult.Indeterminate -> resetMellaRenStates()
    }
  }

  private fun showRecycler() {
    // Used by showMealDataSummaries when two or more summaries are available.
    mealEntriesRecycler.visibility = View.VISIBLE
  }

  private fun scrollToDalleTor(dalleTor: View) {
    // Centres the clicked item against the root view's width. With a 1080-pixel view, a 300-pixel
    // item whose left edge is at 900 gives center 390 and a horizontal scroll of 510. The second
    // argument is passed as dy, which RecyclerView drops when its layout manager cannot scroll
    // vertically, as with the horizontal manager set in init.
    val currentLeft = dalleTor.left
    val center = (view.width - dalleTor.width) / 2
    mealEntriesRecycler.smoothScrollBy(currentLeft - center, mealEntriesRecycler.scrollY)
  }
  // endregion

  init {
    // Attached in init, before any render from loadDalleTor or bindMellaRenOptions can reach the
    // header chart.
    chartRenderer.attach(ratioChart)
    with(toolbar) {
      // Back navigation goes out to listeners as onDismissed.
      setNavigationOnClickListener { notifyNavigateBack() }
    }
    with(mealEntriesRecycler) {
      adapter = optionsAdapter

      // Horizontal with reverseLayout set to true, so the first adapter item sits at the end edge
      // and the strip fills toward the start.
      layoutManager = LinearLayoutManager(
          this@DuplicateMealEntriesViewMvcImpl.context,
          RecyclerView.HORIZONTAL,
          true,
      )
    }
    toggleButton.setOnClickListener { toggleOptionState() }

    // Registering this object on each section is what routes their option-state changes into
    // onOptionStateChanged.
    breakfastViewMvc.addListener(this)
    lunchViewMvc.addListener(this)
    dinnerViewMvc.addListener(this)
    snackViewMvc.addListener(this)

    // The extra button sends the current per-meal food items through onFoodItemsChanged, while the
    // footer confirms through onDuplicateRequested.
    extraButton.setOnClickListener { notifyMealEntriesChosen() }
    footerButton.setOnClickListener { notifyConfirmed() }
  }

  // region View Updates
  private fun getDrawableForResource(id: Int): Drawable? =
      ContextCompat.getDrawable(context, id)

  /**
   * Called from toggleOptionState for every cached state except Checked. It runs registerListeners
   * on each section in the usual meal order.
   */
  private fun resetMellaRenStates() {
    breakfastViewMvc.registerListeners()
    lunchViewMvc.registerListeners()
    dinnerViewMvc.registerListeners()
    snackViewMvc.registerListeners()
  }

  /**
   * The counterpart used for the Checked state, applied to all four sections.
   */
  private fun clearMellaRenStates() {
    breakfastViewMvc.unregisterListeners()
    lunchViewMvc.unregisterListeners()
    dinnerViewMvc.unregisterListeners()
    snackViewMvc.unregisterListeners()
  }

  /**
   * This recomputes the header from the selected entries. It writes the same three targets as
   * bindDalleTor (calorie text, ratio chart, summary binder), so whichever of the two runs
   * last decides what is shown.
   */
  private suspend fun bindMellaRenOptions(mellaRenOptions: List<MellaRen>) {
    // Total calories
    mellaRenDerivedProducer.calculateCalories(mellaRenOptions).also {
      // All three calculations take the same collected list. Even when every section is empty, the
      // header is still overwritten with what the calculator returns for an empty list.
      val text = caloriesFormat.format(it.value.toInt())
      totalCaloriesText.text = text
    }

    // Define macros
    mellaRenDerivedProducer
        .calculateMacrosCalories(mellaRenOptions).also {
          // Only the header chart renders the combined macros here; the section charts are left
          // untouched.
          chartRenderer.render(it)
        }

    // Summary Data
    mellaRenDerivedProducer.calculateMealDataDerived(mellaRenOptions).also {
      // Goes to the same summaryBinder that loadDalleTor fills from a DalleTor.
      summaryBinder.setMealData(it)
    }
  }
  // endregion

  // region Icon Updates
  private fun showBreakfastIcon() {
    // Shown when every section is Checked or Undefined and at least one is Checked.
    iconImage.setImageDrawable(getDrawableForResource(R.drawable.ic_bullet_0))
  }

  private fun showLunchIcon() {
    // Shown for a mix that includes Checked or Indeterminate, e.g. one section Checked and another
    // Unchecked.
    iconImage.setImageDrawable(getDrawableForResource(R.drawable.ic_bullet_3))
  }

  private fun showDinnerIcon() {
    // Shown when every section is Unchecked or Undefined and at least one is Unchecked.
    iconImage.setImageDrawable(getDrawableForResource(R.drawable.ic_bullet_4))
  }

  private fun showSnackIcon() {
    // Shown when all four sections are Undefined and in the fallback branch. It uses the same
    // drawable as showDinnerIcon, so those cases look alike.
    iconImage.setImageDrawable(getDrawableForResource(R.drawable.ic_bullet_4))
  }
  // endregion

  // region Navigation
  private fun notifyNavigateBack() {
    // Triggered only by the toolbar's navigation click.
    listeners.onEach { it.onDismissed() }
  }
  // endregion

  // region Entry Updates
  private fun bindBreakfastEntries(
    mealEntriesDisplayable: List<MellaRenDisplayable>,
  ) {
    // These helpers each forward one value to one section. The contract methods below call them in
    // breakfast, lunch, dinner, snack order.
    breakfastViewMvc.bindMealEntries(mealEntriesDisplayable)
  }

  private fun bindBreakfastCalories(calories: Calories) {
    breakfastViewMvc.showCalories(calories)
  }

  private suspend fun bindBreakfastMacros(
    macrosCalories: MacrosCalories,
  ) {
    breakfastViewMvc.showMacros(macrosCalories)
  }

  private fun bindBreakfastDerived(
    mealDataDerived: MealDataDerived,
  ) {
    breakfastViewMvc.showMealData(mealDataDerived)
  }

  private fun bindDinnerEntries(mealEntriesDisplayable: List<MellaRenDisplayable>) {
    dinnerViewMvc.bindMealEntries(mealEntriesDisplayable)
  }

  private fun bindDinnerCalories(calories: Calories) {
    dinnerViewMvc.showCalories(calories)
  }

  private suspend fun bindDinnerMacros(
    macrosCalories: MacrosCalories,
  ) {
    dinnerViewMvc.showMacros(macrosCalories)
  }

  private fun bindDinnerDerived(mealDataDerived: MealDataDerived) {
    dinnerViewMvc.showMealData(mealDataDerived)
  }

  private fun bindLunchEntries(mealEntriesDisplayable: List<MellaRenDisplayable>) {
    lunchViewMvc.bindMealEntries(mealEntriesDisplayable)
  }

  private fun bindLunchCalories(calories: Calories) {
    lunchViewMvc.showCalories(calories)
  }

  private suspend fun bindLunchMacros(
    macrosCalories: MacrosCalories,
  ) {
    lunchViewMvc.showMacros(macrosCalories)
  }

  private fun bindLunchDerived(mealDataDerived: MealDataDerived) {
    lunchViewMvc.showMealData(mealDataDerived)
  }

  private fun bindSnackEntries(mealEntriesDisplayable: List<MellaRenDisplayable>) {
    snackViewMvc.bindMealEntries(mealEntriesDisplayable)
  }

  private fun bindSnackCalories(calories: Calories) {
    snackViewMvc.showCalories(calories)
  }

  private suspend fun bindSnackMacros(
    macrosCalories: MacrosCalories,
  ) {
    snackViewMvc.showMacros(macrosCalories)
  }

  private fun bindSnackDerived(mealDataDerived: MealDataDerived) {
    snackViewMvc.showMealData(mealDataDerived)
  }
  // endregion

  // region DuplicateMealEntriesContract
  override suspend fun loadDalleTor(dalleTor: DalleTor) {
    // The date and calories come from the chosen summary. Section selections later replace the
    // calories, chart and summary through bindMellaRenOptions.
    dateText.text = LocalDateFormatter.format(dalleTor.localDate)

    val totalCalories = dalleTor.calories
    // As in bindMellaRenOptions, toInt drops any fractional part of the calorie value.
    val text = caloriesFormat.format(
        totalCalories.count.toInt(),
    )

    totalCaloriesText.text = text
    // Renders the summary's own macros onto the header chart, replacing whatever an earlier option
    // change drew.
    chartRenderer.render(dalleTor.macrosCalories)
    summaryBinder.setMealData(dalleTor)
  }

  /**
   * The adapter always receives the list, even when the strip is hidden. Zero or one summary hides
   * the strip, two or more show it.
   */
  override fun showMealDataSummaries(mealDataSummaries: List<DalleTor>) {
    optionsAdapter.setMealDataSummaries(mealDataSummaries)
    if (mealDataSummaries.size > 1) {
      showRecycler()
    } else {
      hideRecycler()
    }
  }

  /**
   * getValue throws NoSuchElementException when a meal type is missing, so the map must carry all
   * four keys. A throw on LUNCH leaves breakfast already bound.
   */
  override fun showMealEntries(mealTypeMealEntriesDisplayable: Map<MealType, List<MellaRenDisplayable>>) {
    bindBreakfastEntries(mealTypeMealEntriesDisplayable.getValue(MealType.BREAKFAST))
    bindLunchEntries(mealTypeMealEntriesDisplayable.getValue(MealType.LUNCH))
    bindDinnerEntries(mealTypeMealEntriesDisplayable.getValue(MealType.DINNER))
    bindSnackEntries(mealTypeMealEntriesDisplayable.getValue(MealType.SNACK))
  }

  /**
   * Binds the four sections one after another in the caller's coroutine, so dinner is updated only
   * after breakfast and lunch return.
   */
  override suspend fun loadMacrosCalories(mealTypeMacrosCalories: Map<MealType, MacrosCalories>) {
    bindBreakfastMacros(mealTypeMacrosCalories.getValue(MealType.BREAKFAST))
    bindLunchMacros(mealTypeMacrosCalories.getValue(MealType.LUNCH))
    bindDinnerMacros(mealTypeMacrosCalories.getValue(MealType.DINNER))
    bindSnackMacros(mealTypeMacrosCalories.getValue(MealType.SNACK))
  }

  /**
   * The same four-key requirement as showMealEntries applies. A missing key throws after the
   * earlier sections are already updated.
   */
  override fun showMealCalories(mealTypeCalories: Map<MealType, Calories>) {
    bindBreakfastCalories(mealTypeCalories.getValue(MealType.BREAKFAST))
    bindLunchCalories(mealTypeCalories.getValue(MealType.LUNCH))
    bindDinnerCalories(mealTypeCalories.getValue(MealType.DINNER))
    bindSnackCalories(mealTypeCalories.getValue(MealType.SNACK))
  }

  /**
   * The same four-key requirement applies, with the same partial update on a throw.
   */
  override fun showMealDataDerived(mealTypeMealDataDerived: Map<MealType, MealDataDerived>) {
    bindBreakfastDerived(mealTypeMealDataDerived.getValue(MealType.BREAKFAST))
    bindLunchDerived(mealTypeMealDataDerived.getValue(MealType.LUNCH))
    bindDinnerDerived(mealTypeMealDataDerived.getValue(MealType.DINNER))
    bindSnackDerived(mealTypeMealDataDerived.getValue(MealType.SNACK))
  }
  // endregion

  // region MealDataSummariesAdapterListener
  override fun onDalleTorClicked(dalleTor: DalleTor) {
    // Selecting a summary only notifies listeners. The header is not updated here but through
    // bindDalleTor.
    listeners.onEach {
      it.onMealDataSelected(dalleTor)
    }
  }

  override fun onDalleTorViewMvcClicked(dalleTor: DaySummaryComponent) {
    // Only the clicked item's view is used, to scroll the strip so that the item comes to the
    // centre.
    scrollToDalleTor(dalleTor.view)
  }
  // endregion

  // region MealEntriesViewListener
  override fun onOptionStateChanged(optionState: ValidationResult) {
    // Recomputes from all four sections through optionStates, not from the single reported state.
    // Branches are tested in order: Checked, Undefined, Undefined, Undefined passes the second
    // test and caches Checked. Checked, Unchecked, Undefined, Undefined fails the second and third
    // tests and lands on Indeterminate. The else is reached only if some state is none of the four
    // named types.
    optionStates.apply {
      when {
        all { it is ValidationResult.Undefined } -> {
          cachedMealEntriesOptionState = ValidationResult.Undefined
          showSnackIcon()
        }

        all { it is ValidationResult.Checked || it is ValidationResult.Undefined } -> {
          cachedMealEntriesOptionState = ValidationResult.Checked
          showBreakfastIcon()
        }

        all { it is ValidationResult.Unchecked || it is ValidationResult.Undefined } -> {
          cachedMealEntriesOptionState = ValidationResult.Unchecked
          showDinnerIcon()
        }

        any { it is ValidationResult.Checked || it is ValidationResult.Indeterminate } -> {
          cachedMealEntriesOptionState = ValidationResult.Indeterminate
          showLunchIcon()
        }

        else -> {
          cachedMealEntriesOptionState = ValidationResult.Undefined
          showSnackIcon()
        }
      }
    }

    // Entries are collected when the coroutine runs, not at the moment of the callback. Nothing
    // here cancels an earlier launch, so rapid changes start overlapping recomputations of the
    // header.
    coroutineScope.launch {
      val mellaRenOptions: List<MellaRen> = collectMellaRenOptions()
      bindMellaRenOptions(mellaRenOptions)
    }
  }
  // endregion
}
