/*
 * Renders one day's meal entries: a header fed with derived meal data, a calories chip, a ratio
 * chart drawn by macrosChart, an availability message and a RecyclerView list backed by
 * MealEntriesAdapter. Callers push data in through the MealEntriesMvc bind and show methods. User
 * input flows back out as MvcListener calls, either from the click handlers wired in init or from
 * item callbacks that the adapter relays to this class as its AdapterListener. The last list
 * passed to bindMealEntries is kept so the chip's close icon can report it. Some views are looked
 * up once at construction, while the getter-based ones are found again on every access.
 */
package app.dashboard.mealentries2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart2.MacrosChart
import app.meal.entry.MellaRenWithFood
import quamenia.QuameNiaView
import quamenia.QuameNiaViewMvc
import app.ui.mvc.ViewMvcFactory
import app.ui.listener.ListenerSupport
import calendar.state.DayLabel
import calendar.state.DayLabel.LabelledDay
import calendar.state.DayLabel.NoDayLabel
import com.google.android.material.chip.Chip
import com.talvitra.R
import com.talvitra.kchart.ratiochart.RatioChart
import mellaren.derived.Calories
import mellaren.derived.MacrosCalories
import mellaren.derived.MealDataDerived
import mellaren.derived.MellaRen
import mellaren.derived.MellaRen.MellaRenDisplayable

internal abstract class AbstractMealEntriesView(
  final val rootView: View,
  viewMvcFactory: ViewMvcFactory,
  private val macrosChart: MacrosChart
) : ListenerSupport<MealEntriesMvc.MvcListener>(), MealEntriesMvc, MealEntriesAdapter.AdapterListener {

  final override val view: View get() = rootView

  /**
   * The header is built over the same root view, and bindMealDataDerived forwards derived data to
   * it.
   */
  private val headerViewMvc: QuameNiaView = QuameNiaViewMvc(rootView)

  private val emptyView: View
    get() = findViewById(R.id.meal_entries_empty)

  private val availabilityText: TextView
    get() = findViewById(R.id.meal_entries_availability)

  /**
   * Looked up once at construction, because Kotlin initialises properties in declaration order
   * before init runs.
   */
  private val addButton: View = findViewById(R.id.meal_entries_add)

  private val emptyAddButton: View
    get() = findViewById(R.id.meal_entries_empty_add)

  private val duplicateButton: View
    get() = findViewById(R.id.meal_entries_empty_duplicate)

  private val closeChip: Chip = findViewById(R.id.meal_entries_calories)

  private val caloriesChart: RatioChart
    get() = findViewById(R.id.meal_entries_calories_chart)

  private val recyclerView: RecyclerView = findViewById(R.id.meal_entries_list)

  /**
   * Lazy, so the adapter, which keeps this instance as its listener, is first created when init
   * assigns it to the RecyclerView.
   */
  private val mealEntriesAdapter by lazy { MealEntriesAdapter(this, viewMvcFactory) }

  /**
   * Empty until the first bindMealEntries call; it is replaced on each bind and read only when the
   * chip's close icon is tapped.
   */
  private var mealEntries: List<MellaRen> = emptyList()

  /**
   * Read once; showCalories fills this format string with an integer.
   */
  private val caloriesFormat = context.getString(R.string.calories_chip)

  init {
    // Attached here so every later updateMacrosChart call has a chart to draw into.
    macrosChart.attach(caloriesChart)

    recyclerView.run {
      adapter = mealEntriesAdapter
      layoutManager = LinearLayoutManager(context)
    }

    addButton.apply {
      setOnClickListener {
        notifyAddClicked()
      }
    }

    // Reports the entries from the latest bindMealEntries call, or an empty list if nothing has
    // been bound yet.
    closeChip.setOnCloseIconClickListener {
      notifyMealEntriesSelected(mealEntries)
    }

    emptyAddButton.setOnClickListener {
      notifyAddClicked()
    }

    duplicateButton.setOnClickListener {
      notifySummaryClicked()
    }

    emptyView.setOnClickListener {
      notifyCopyClicked()
    }
  }

  override fun bindMealEntries(
    mealEntries: List<MellaRenDisplayable>
  ) {
    // A non-empty list shows the close icon and the duplicate button, possibly only after layout;
    // an empty list hides both at once.
    if (mealEntries.isNotEmpty()) {
      bindWhenLaidOut()
    } else {
      hideEmptyState()
    }
    mealEntriesAdapter.setMealEntries(mealEntries)
    this.mealEntries = mealEntries
  }

  /**
   * Item callbacks relayed by the adapter are forwarded to every registered MvcListener under the
   * listener's method names.
   */
  override fun onMellaRenAmountClicked(mellaRen: MellaRenWithFood) {
    listeners.forEach {
      it.onMellaRenClick(mellaRen)
    }
  }

  override fun onMellaRenRemoved(mellaRen: MellaRen) {
    listeners.forEach {
      it.onMellaRenRemoveClick(mellaRen)
    }
  }

  override fun showCalories(calories: Calories) {
    // toInt drops any fraction, so a value such as 412.9 is shown as 412.
    closeChip.text = String.format(caloriesFormat, calories.value.toInt())
  }

  override fun showMellaRenAvailability(mellaRenAvailability: DayLabel) {
    // Covers both DayLabel cases: no label hides the message container, and a label shows its
    // text.
    when (mellaRenAvailability) {
      is NoDayLabel -> hideAvailabilityMessage()
      is LabelledDay -> showAvailabilityMessage(mellaRenAvailability)
    }
  }

  override fun bindMealDataDerived(mealDataDerived: MealDataDerived) {
    headerViewMvc.setMealData(mealDataDerived)
  }

  /**
   * Delegates to macrosChart, which draws into the caloriesChart attached in init.
   */
  override suspend fun updateMacrosChart(macrosCalories: MacrosCalories) {
    macrosChart.render(macrosCalories)
  }

  // Shows the close icon and duplicate button once the root view has been laid out
  private fun bindWhenLaidOut() {
    rootView.run {
      // While a layout pass is pending, showing is deferred through a one-shot listener, and each
      // call made before layout adds its own listener; otherwise the views are shown right away.
      if (!isLaidOut || isLayoutRequested) {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
          override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
          ) {
            // Removed first so that later layout changes do not show the views again.
            view.removeOnLayoutChangeListener(this)
            showCloseChip()
            showDuplicateButton()
          }
        })
      } else {
        showCloseChip()
        showDuplicateButton()
      }
    }
  }

  private fun hideDuplicateButton() {
    duplicateButton.visibility = View.GONE
  }

  private fun hideCloseIcon() {
    closeChip.isCloseIconVisible = false
  }

  /**
   * Hides the same pair of views that bindWhenLaidOut shows.
   */
  private fun hideEmptyState() {
    hideCloseIcon()
    hideDuplicateButton()
  }

  private fun notifyAddClicked() {
    listeners.forEach {
      it.onAddMellaRenClick()
    }
  }

  private fun hideAvailabilityMessage() {
    emptyView.visibility = View.GONE
  }

  /**
   * The label text is set before the container becomes visible, so the old text is never shown.
   */
  private fun showAvailabilityMessage(mellaRenAvailability: LabelledDay) {
    availabilityText.text = mellaRenAvailability.localDateLabel
    emptyView.visibility = View.VISIBLE
  }

  private fun showDuplicateButton() {
    duplicateButton.visibility = View.VISIBLE
  }

  private fun showCloseChip() {
    closeChip.isCloseIconVisible = true
  }

  private fun notifySummaryClicked() {
    listeners.forEach {
      it.onSummaryClick()
    }
  }

  private fun notifyMealEntriesSelected(mealEntries: List<MellaRen>) {
    listeners.forEach {
      it.onMealEntriesSelected(mealEntries)
    }
  }

  private fun notifyCopyClicked() {
    listeners.forEach {
      it.onCopyMealEntriesClick()
    }
  }
}
