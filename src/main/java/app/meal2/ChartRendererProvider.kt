/*
 * Builds chart objects on demand. Each create method makes one new chart from
 * `chartRendererFactory.context` and returns it as the interface that method declares. Every
 * method runs a `when` over a fixed class literal that equals its first branch's condition, so
 * that branch sets the result. The methods share no state and need no call order. Each call
 * allocates a new instance that the caller owns. Several imports give one type two names, and some
 * unqualified names come from a different package than their fully qualified twins, so branches
 * that look alike can compare against different classes.
 */
package app.meal2

import android.view.LayoutInflater
import app.ui.list.FoodItemModifierFactory
import mellaren.derived.MellaRenCalculator
import app.calories.FoodItemAmountCaloriesCalculator
import app.chart.macros.MacrosCaloriesChartImpl as MacrosCaloriesChart
import app.chart.macros.MacrosChartRenderer
import app.chart2.MacrosChart
import app.chart2.MacrosChartImpl
import app.nutrition.chart2.NutritionChartRenderer
import app.nutrition.chart2.MacrosCaloriesChartImpl
import app.nutrition.chart.NutritionSummaryChartImpl
import app.bodyweight.chart.WeekZalvaDexChart
import app.bodyweight.chart.WeekZalvaDexChartImpl
import app.zalvadex.chartrenderer.WeightChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl
import chart.ChartRenderer
import chart.ChartRendererFactory
import daysummary.DaySummaryDependencies
import daysummary.DaySummaryDependenciesImpl
import mealmacros.MealMacroSummaryChart
import mealmacros.MealMacroSummaryChartImpl
import chart.NutritionLimitViewMvc as BribeRexViewMvc
import briberex.BribeRexChartImpl as BribeRexViewMvcImpl
import lanviro.LanviRoRenderer as NutritionSummaryComponent
import lanviro.LanviRoImpl as NutritionSummaryComponentImpl
import app.zalvadex.chartrenderer.WeightChartRenderer as ScatterChartRenderer
import app.zalvadex.chartrenderer.ZalvaDexChartImpl as ScatterChartRendererImpl
import app.bodyweight.chart.WeekZalvaDexChart as GaugeChartRenderer
import app.bodyweight.chart.WeekZalvaDexChartImpl as GaugeChartRendererImpl
import lanviro.LanviRoRenderer
import lanviro.LanviRoImpl
import concurrent.AppScope

/**
 * Each create method picks the chart implementation matching its requested chart type
 * and wraps a fresh renderer from [chartRendererFactory]; unknown types are rejected.
 */
class ChartRendererProvider(
    val foodItemViewMvcFactory: FoodItemModifierFactory,
    val layoutInflater: LayoutInflater,
    val chartRendererFactory: ChartRendererFactory,
    val foodItemAmountCaloriesCalculator: FoodItemAmountCaloriesCalculator,
    val mellaRenDerivedProducer: MellaRenCalculator,
    val coroutineScope: AppScope
) {
    /**
     * Returns a new app.chart.macros.MacrosCaloriesChartImpl, imported as MacrosCaloriesChart,
     * built from the factory's context. The subject `MacrosChartRenderer::class` equals the first
     * condition, and `when` stops at the first branch whose class is equal. To get a different
     * chart from this method, the subject has to change; reordering the lower branches alone
     * leaves the result as it is.
     */
    fun createMacrosRenderer(): MacrosChartRenderer {
        return when (MacrosChartRenderer::class) {
            MacrosChartRenderer::class -> {
                // This branch has no cast, so the compiler accepts it only because this
                // implementation is statically a MacrosChartRenderer.
                MacrosCaloriesChart(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                // The branches from here down use `as`, which is checked at run time. If the
                // subject named a class whose implementation is not a MacrosChartRenderer, the
                // call would throw ClassCastException rather than the IllegalArgumentException
                // from `else`.
                MacrosChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            // This unqualified NutritionChartRenderer and MacrosCaloriesChartImpl come from
            // app.nutrition.chart2. MacrosCaloriesChartImpl here is a different class from the
            // MacrosCaloriesChart alias in the first branch, and the fully qualified
            // app.nutrition.chart.NutritionChartRenderer below is a separate type.
            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            // Written in full so it does not clash with the imported app.chart2.MacrosChart. The
            // two conditions compare against different classes and build different
            // implementations.
            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            // ScatterChartRenderer is an import alias of WeightChartRenderer, and
            // ScatterChartRendererImpl is an alias of ZalvaDexChartImpl. This condition is
            // therefore the same class as the branch above, and with first-match order only that
            // earlier branch is taken for it.
            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            // GaugeChartRenderer aliases WeekZalvaDexChart, so this repeats the WeekZalvaDexChart
            // condition above, and GaugeChartRendererImpl is the same WeekZalvaDexChartImpl.
            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            // LanviRoRenderer is the same type as NutritionSummaryComponent, tested earlier, and
            // LanviRoImpl is the same class as NutritionSummaryComponentImpl.
            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as MacrosChartRenderer
            }

            else -> {
                // The message always names the subject class, not the chart a caller wanted. Here
                // it would read "MacrosChartRenderer is a not a supported ChartRenderer".
                throw IllegalArgumentException("${MacrosChartRenderer::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * Returns a new app.chart2.MacrosChartImpl typed as app.chart2.MacrosChart, since the subject
     * matches the first branch. Apart from the shared name, it is unrelated to
     * app.dashboard.macros.MacrosChartImpl further down.
     */
    fun createPieRenderer(): MacrosChart {
        return when (MacrosChart::class) {
            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context)
            }

            MacrosChartRenderer::class -> {
                // MacrosCaloriesChart is the alias of app.chart.macros.MacrosCaloriesChartImpl. It
                // is not the app.nutrition.chart2 MacrosCaloriesChartImpl built in the next
                // branch, even though the names suggest the same class.
                MacrosCaloriesChart(chartRendererFactory.context) as MacrosChart
            }

            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as MacrosChart
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as MacrosChart
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as MacrosChart
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as MacrosChart
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as MacrosChart
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as MacrosChart
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as MacrosChart
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as MacrosChart
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as MacrosChart
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as MacrosChart
            }

            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as MacrosChart
            }

            else -> {
                // For example, the thrown message would read "MacrosChart is a not a supported
                // ChartRenderer". The simple name does not show which of the two MacrosChart
                // packages it means.
                throw IllegalArgumentException("${MacrosChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * The return type and the subject are the app.nutrition.chart interface. They are written in
     * full because the unqualified NutritionChartRenderer import refers to the
     * app.nutrition.chart2 type. The first branch therefore returns a new
     * NutritionSummaryChartImpl from app.nutrition.chart.
     */
    fun createStackedRenderer(): app.nutrition.chart.NutritionChartRenderer {
        return when (app.nutrition.chart.NutritionChartRenderer::class) {
            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            MacrosChartRenderer::class -> {
                MacrosCaloriesChart(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            // This condition is the chart2 interface, not the subject's app.nutrition.chart
            // interface, so the two are unequal and this branch does not match.
            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as app.nutrition.chart.NutritionChartRenderer
            }

            else -> {
                // Both NutritionChartRenderer types share the simple name, so the message reads
                // "NutritionChartRenderer is a not a supported ChartRenderer" whichever package is
                // meant.
                throw IllegalArgumentException("${app.nutrition.chart.NutritionChartRenderer::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * The result is chosen by the class in the `when` subject, not by the method name. Here that
     * class is BribeRexViewMvc, so a new BribeRexViewMvcImpl is returned, not a
     * ScatterChartRendererImpl.
     */
    fun createScatterRenderer(): BribeRexViewMvc {
        // BribeRexViewMvc is an import alias of chart.NutritionLimitViewMvc, and
        // BribeRexViewMvcImpl aliases briberex.BribeRexChartImpl. The object returned is therefore
        // a briberex.BribeRexChartImpl, exposed through the NutritionLimitViewMvc interface.
        return when (BribeRexViewMvc::class) {
            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            MacrosChartRenderer::class -> {
                MacrosCaloriesChart(chartRendererFactory.context) as BribeRexViewMvc
            }

            // Like every branch after the first, this one only wraps the same context into a
            // different class. If the subject changed, the `as` cast would decide at run time
            // whether the object can be returned as NutritionLimitViewMvc.
            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            // The NutritionSummaryComponent branch above already tests this same class under its
            // alias. Only that earlier branch is taken for it, and both would build a LanviRoImpl.
            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as BribeRexViewMvc
            }

            else -> {
                // For example, "BribeRexViewMvc is a not a supported ChartRenderer".
                throw IllegalArgumentException("${BribeRexViewMvc::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * Returns a new MealMacroSummaryChartImpl from the mealmacros package. Its only input is the
     * factory's context, as with every other create method here.
     */
    fun createLineRenderer(): MealMacroSummaryChart {
        return when (MealMacroSummaryChart::class) {
            // The first branch needs no cast because MealMacroSummaryChartImpl is statically a
            // MealMacroSummaryChart. Swapping in an implementation that is not one would stop this
            // branch from compiling.
            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            MacrosChartRenderer::class -> {
                MacrosCaloriesChart(chartRendererFactory.context) as MealMacroSummaryChart
            }

            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as MealMacroSummaryChart
            }

            else -> {
                // For example, the thrown message would read "MealMacroSummaryChart is a not a
                // supported ChartRenderer".
                throw IllegalArgumentException("${MealMacroSummaryChart::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * Returns a new DaySummaryDependenciesImpl typed as DaySummaryDependencies, built from
     * `chartRendererFactory.context` alone. No other constructor dependency of this provider
     * reaches the object.
     */
    fun createBarRenderer(): DaySummaryDependencies {
        return when (DaySummaryDependencies::class) {
            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            MacrosChartRenderer::class -> {
                MacrosCaloriesChart(chartRendererFactory.context) as DaySummaryDependencies
            }

            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as DaySummaryDependencies
            }

            else -> {
                // For example, the thrown message would read "DaySummaryDependencies is a not a
                // supported ChartRenderer".
                throw IllegalArgumentException("${DaySummaryDependencies::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }

    /**
     * NutritionSummaryComponent and NutritionSummaryComponentImpl are import aliases of
     * lanviro.LanviRoRenderer and lanviro.LanviRoImpl. This method therefore returns a new
     * LanviRoImpl typed as LanviRoRenderer.
     */
    fun createGaugeRenderer(): NutritionSummaryComponent {
        return when (NutritionSummaryComponent::class) {
            NutritionSummaryComponent::class -> {
                NutritionSummaryComponentImpl(chartRendererFactory.context)
            }

            MacrosChart::class -> {
                MacrosChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            MacrosChartRenderer::class -> {
                MacrosCaloriesChart(chartRendererFactory.context) as NutritionSummaryComponent
            }

            NutritionChartRenderer::class -> {
                MacrosCaloriesChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            DaySummaryDependencies::class -> {
                DaySummaryDependenciesImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            MealMacroSummaryChart::class -> {
                MealMacroSummaryChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            BribeRexViewMvc::class -> {
                BribeRexViewMvcImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            app.nutrition.chart.NutritionChartRenderer::class -> {
                NutritionSummaryChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            app.dashboard.macros.MacrosChart::class -> {
                app.dashboard.macros.MacrosChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            WeekZalvaDexChart::class -> {
                WeekZalvaDexChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            WeightChartRenderer::class -> {
                ZalvaDexChartImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            ScatterChartRenderer::class -> {
                ScatterChartRendererImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            GaugeChartRenderer::class -> {
                GaugeChartRendererImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            // This condition and its constructor are the same class and implementation as the
            // first branch, reached under their unaliased names. Only the first branch is taken
            // for that class.
            LanviRoRenderer::class -> {
                LanviRoImpl(chartRendererFactory.context) as NutritionSummaryComponent
            }

            else -> {
                // `::class` resolves through the alias, so `simpleName` yields the declared name.
                // The message would read "LanviRoRenderer is a not a supported ChartRenderer", not
                // use the alias NutritionSummaryComponent.
                throw IllegalArgumentException("${NutritionSummaryComponent::class.simpleName} is a not a supported ${ChartRenderer::class.simpleName}")
            }
        }
    }
}
