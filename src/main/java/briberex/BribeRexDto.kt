/*
 * Holds a serializable copy of a MacrosState: its four macro amounts and the date they belong to.
 * The secondary constructors turn any MacrosState or MacrosAmounts implementation into these
 * concrete classes, so kotlinx.serialization can encode them under the snake_case names given.
 */
package briberex

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import app.macros.MacrosAmounts
import app.macros.MacrosState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.aggregateddata.briberex.BribeRexDto")
data class BribeRexDto(
    @SerialName("nutrition_limit")
    override val amounts: MacrosAmountCaloriesDto,
    @Serializable(with = LocalDateIso8601Serializer::class)
    @SerialName("local_date")
    override val source: LocalDate
) : MacrosState {

    @Serializable
    @SerialName("com.talvitra.aggregateddata.briberex.BribeRexDto.MacrosAmountCaloriesDto")
    data class MacrosAmountCaloriesDto(
        @SerialName("calories")
        override val caloriesTotal: Float,
        @SerialName("protein")
        override val proteinAmount: Float,
        @SerialName("carbs")
        override val carbsAmount: Float,
        @SerialName("fats")
        override val fatsAmount: Float
    ) : MacrosAmounts {

        /**
         * Copies the four float values one by one, so the DTO keeps its own values rather than a
         * reference to the source object.
         */
        constructor(macrosAmountCalories: MacrosAmounts) : this(
            macrosAmountCalories.caloriesTotal,
            macrosAmountCalories.proteinAmount,
            macrosAmountCalories.carbsAmount,
            macrosAmountCalories.fatsAmount
        )
    }

    /**
     * Converts the nested amounts through the copying constructor above. The date is encoded under
     * local_date as an ISO-8601 year-month-day string.
     */
    constructor(bribeRex: MacrosState) : this(
        MacrosAmountCaloriesDto(bribeRex.amounts),
        bribeRex.source
    )
}
