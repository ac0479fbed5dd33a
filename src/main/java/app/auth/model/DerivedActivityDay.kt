package app.auth.model

/**
 * A stored day of Fitbit activity ready to show: the record with its steps-and-distance line,
 * already formatted in the chosen unit system.
 */
interface DerivedActivityDay {
    val record: ActivityDayRecord

    /** The steps-and-distance line. */
    fun title(): String

    /** The calories burnt in total that day. */
    fun calories(): ActivityDaySummary.CaloriesCount = record.caloriesCount

    /** The change in calories burnt since the latest earlier stored day. */
    fun caloriesSecondary(): ActivityDaySummary.CaloriesCount = record.caloriesCountDelta

    fun steps(): ActivityDaySummary.Steps = record.steps

    /** The change in steps since the latest earlier stored day. */
    fun stepsSecondary(): ActivityDaySummary.Steps = record.stepsDelta

    /** The distance in kilometres, as stored. */
    fun distance(): ActivityDaySummary.Distance = record.distance

    /** The change in distance since the latest earlier stored day, in kilometres. */
    fun distanceSecondary(): ActivityDaySummary.Distance = record.distanceDelta

    private data class Dto(
        override val record: ActivityDayRecord,
        private val text: String,
    ) : DerivedActivityDay {
        override fun title(): String = text
    }

    companion object {
        fun create(record: ActivityDayRecord, text: String): DerivedActivityDay = Dto(record, text)
    }
}
