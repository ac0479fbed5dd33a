package app.auth.model

import kotlinx.datetime.LocalDate

/**
 * One day of Fitbit activity (a row of activity_day_summary_fitbit): the calorie goal, the calories
 * burnt in total, at rest (BMR) and through activity, the distance in kilometres and the steps.
 */
interface ActivityDaySummary {
    val localDate: LocalDate
    val caloriesGoal: CaloriesGoal
    val caloriesCount: CaloriesCount
    val caloriesBMR: CaloriesBMR
    val caloriesActivity: CaloriesActivity
    val distance: Distance
    val steps: Steps

    interface CaloriesGoal {
        val value: Float

        companion object : Metric<CaloriesGoal>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : CaloriesGoal
    }

    interface CaloriesCount {
        val value: Float

        companion object : Metric<CaloriesCount>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : CaloriesCount
    }

    interface CaloriesBMR {
        val value: Float

        companion object : Metric<CaloriesBMR>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : CaloriesBMR
    }

    interface CaloriesActivity {
        val value: Float

        companion object : Metric<CaloriesActivity>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : CaloriesActivity
    }

    interface Distance {
        val value: Float

        companion object : Metric<Distance>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : Distance
    }

    interface Steps {
        val value: Float

        companion object : Metric<Steps>({ Dto(it) })

        @JvmInline
        private value class Dto(override val value: Float) : Steps
    }

    /**
     * Factory shared by the metric companions: [parse] reads a figure as Fitbit reports it,
     * [from] wraps it.
     */
    abstract class Metric<M>(private val create: (Float) -> M) {
        /**
         * Fitbit leaves out what a tracker did not measure; a missing, negative or non-finite
         * figure counts as 0.
         */
        fun parse(value: Float?): Float =
            value?.takeIf { it.isFinite() && it >= 0f } ?: 0f

        fun from(value: Float): M = create(value)
    }

    private data class Dto(
        override val localDate: LocalDate,
        override val caloriesGoal: CaloriesGoal,
        override val caloriesCount: CaloriesCount,
        override val caloriesBMR: CaloriesBMR,
        override val caloriesActivity: CaloriesActivity,
        override val distance: Distance,
        override val steps: Steps,
    ) : ActivityDaySummary

    companion object {
        fun of(
            localDate: LocalDate,
            caloriesGoal: CaloriesGoal,
            caloriesCount: CaloriesCount,
            caloriesBMR: CaloriesBMR,
            caloriesActivity: CaloriesActivity,
            distance: Distance,
            steps: Steps,
        ): ActivityDaySummary = Dto(
            localDate = localDate,
            caloriesGoal = caloriesGoal,
            caloriesCount = caloriesCount,
            caloriesBMR = caloriesBMR,
            caloriesActivity = caloriesActivity,
            distance = distance,
            steps = steps,
        )
    }
}
