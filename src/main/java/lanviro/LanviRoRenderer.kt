/*
 * Specialises ChartRenderer to a BarChart fed with lists of DailyCalories.
 */
package lanviro

import chart.ChartRenderer
import com.talvitra.kchart.barchart.BarChart
import app.summary.DailyCalories

interface LanviRoRenderer : ChartRenderer<BarChart, List<DailyCalories>>
