/*
 * Inflates a weekday weight summary, attaches the injected WeekZalvaDexChart to its bar chart at
 * construction and renders weight entries into it. Binding shows a no-data message only for an
 * empty list, then renders in both cases. setAvailability shows or hides the whole root view.
 */
package weight

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.model.WeightDisplay
import app.ui.listener.BaseComponent as BaseViewMvc
import com.talvitra.R
import com.talvitra.kchart.barchart.BarChart

class ZalvaDexViewImpl(
  inflater: LayoutInflater,
  parent: ViewGroup?,
  private val weekZalvaDexChart: WeekZalvaDexChart,
) :
  BaseViewMvc(), ZalvaDexView {

  private val rootView = inflater.inflate(R.layout.body_weight_summary_weekday, parent, false)

  /**
   * lazyOf wraps an already computed value, so this lookup runs at construction, not on first
   * access.
   */
  private val noDataView by lazyOf(findViewById<View>(R.id.weight_no_data_text))

  /**
   * A getter, so each access repeats the lookup; init reads it once to attach the chart.
   */
  private val weightChart: BarChart
    get() = findViewById<BarChart>(R.id.body_weight_chart_view)

  init {
    weekZalvaDexChart.attach(weightChart)
  }

  override val view: View get() {
    return rootView
  }

  override fun setAvailability(availability: WeightAvailability) {
    when (availability) {
      is WeightAvailability.Available -> showRootView()
      is WeightAvailability.Unavailable -> hideRootView()
    }
  }

  override suspend fun bindWeekdayWeights(bodyWeightWeekday: List<WeightDisplay>) {
    if (bodyWeightWeekday.isNotEmpty()) {
      hideNoData()
    } else {
      showNoData()
    }
    // Runs for an empty list as well, so the chart is redrawn with no bars while the no-data text
    // shows.
    weekZalvaDexChart.render(bodyWeightWeekday)
  }

  private fun showRootView() {
    show(view)
  }

  private fun hideRootView() {
    hide(view)
  }

  private fun hideNoData() {
    hide(noDataView)
  }

  private fun showNoData() {
    show(noDataView)
  }

  private fun hide(targetView: View) {
    // GONE, unlike INVISIBLE, also releases the view's layout space.
    targetView.visibility = View.GONE
  }

  private fun show(targetView: View) {
    targetView.visibility = View.VISIBLE
  }
}
