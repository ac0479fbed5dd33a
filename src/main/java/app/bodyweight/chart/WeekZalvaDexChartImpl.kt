/*
 * Draws a list of weight displays as a bar chart, one bar per item. attach stores the chart and
 * styles it, so it must run before render, which reads the stored chart. render hides and clears
 * the chart on empty input. Otherwise it rebuilds the day labels, the entries and the bar data off
 * the main thread, then sets the visible value count on the main thread. The labels list is state
 * shared with the axis formatter, which reads it by bar index to print each bar's day.
 */
package app.bodyweight.chart

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.bodyweight.model.WeightDisplay
import chartdata.BarData as BarChartData
import chartdata.BarEntry
import chartdata.BarDataSet as BarEntrySet
import chartdata.EntryValueFormatter
import formatter.ValueFormatter as AxisValueFormatter
import com.talvitra.R
import com.talvitra.kchart.axis.XAxis
import com.talvitra.kchart.barchart.BarChart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeekZalvaDexChartImpl(
	private val context: Context,
) : WeekZalvaDexChart {
	private lateinit var chart: BarChart
	
	private val highColor by lazy { ContextCompat.getColor(context, R.color.high_bar_color) }
	private val lowColor by lazy { ContextCompat.getColor(context, R.color.low_bar_color) }
	
	private val barCountLimit = 500
	
	private var labels = listOf<String>()
	
	private class EntryLabelFormatter :
		EntryValueFormatter {
		override fun getFormattedValue(
			value: Float,
			entry: BarEntry?
		): String {
			if (entry == null) return ""
			// Shows the entry's attached data as text in place of the bar value; a null entry
			// prints nothing.
			return entry.getData() as String
		}
	}
	
	private fun createValueFormatter() =
		object : AxisValueFormatter {
			override fun getFormattedValue(float: Float): String {
				// Axis values are bar indices, so 2.0 maps to labels[2]; an index outside the list
				// gives an empty label.
				return labels.getOrNull(float.toInt()) ?: ""
			}
		}
	
	private fun createEntryFormatter(): EntryValueFormatter = EntryLabelFormatter()
	
	private fun configureChart(chart: BarChart) {
		chart.setFitBars(true)
		chart.axisLeft.setEnabled(false)
		chart.setExtraBottomOffset(16f)
		
		with(chart.xAxis) {
			setTextSize(14f)
			// A granularity of 1 keeps ticks on whole indices, matching the index lookup in the
			// value formatter.
			setGranularity(1f)
			setTextColor(lowColor)
			setPosition(XAxis.XAxisPosition.BOTTOM)
			setValueFormatter(createValueFormatter())
		}
	}
	
	private fun showChart(chart: BarChart) {
		chart.setVisibility(View.VISIBLE)
	}
	
	private fun hideChart(chart: BarChart) {
		chart.setVisibility(View.GONE)
		chart.clear()
	}
	
	private fun createBarDataSet(dataSet: BarEntrySet): BarChartData =
		BarChartData(dataSet).apply {
			setBarWidth(0.5f)
		}
	
	private fun createBarData(entries: List<BarEntry>) = BarEntrySet(entries).configureBarData()
	
	private fun BarEntrySet.configureBarData(): BarEntrySet {
		setColor(highColor)
		
		setValueTextSize(12f)
		setValueTextColor(lowColor)
		
		setValueFormatter(createEntryFormatter())
		
		return this
	}
	
	private fun createEntries(weightDisplays: List<WeightDisplay>): List<BarEntry> =
		weightDisplays.mapIndexed(::createEntry)
	
	/**
	 * A bar's x is the item's list position, so bar i lines up with labels[i].
	 */
	private fun createEntry(
		index: Int,
		weightDisplay: WeightDisplay,
	): BarEntry {
		return BarEntry(
			index.toFloat(),
			weightDisplay.weight.value,
			weightDisplay.weightLabel,
		)
	}
	
	override fun attach(chart: BarChart) {
		this@WeekZalvaDexChartImpl.chart = chart
		configureChart(chart)
	}
	
	override suspend fun render(data: List<WeightDisplay>) {
		if (data.isEmpty()) {
			hideChart(chart)
		} else {
			showChart(chart)
			
			withContext(Dispatchers.Default) {
				// The labels are replaced before the data is set, so the axis formatter reads the
				// labels that belong to the new bars.
				labels = data.map { it.dayOfWeekLabel }
				
				val entries = createEntries(data)
				
				val barData = createBarData(entries)
				
				chart.setData(createBarDataSet(barData))
			}
			
			withContext(Dispatchers.Main) {
				chart.setMaxVisibleCount(barCountLimit)
			}
		}
	}
}
