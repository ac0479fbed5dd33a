/*
 * Declares the chart renderer that draws body weights on a LineChart.
 */
package app.zalvadex.chartrenderer

import chart.ChartRenderer
import com.talvitra.bodyweight.BodyWeight
import com.talvitra.kchart.linechart.LineChart

interface WeightChartRenderer : ChartRenderer<LineChart, List<BodyWeight>>
