package com.talvitra.activity.imperialunits

import app.units.conversion.KilogramToPoundConverter
import app.weight.WeightValue
import activity.model.ActivityAggregated as MetricActivityAggregated

/**
 * An activity being created as the pounds body-weight step shows it: its name, its calories per
 * kilogram and minute written out, and the body weight in pounds.
 */
interface ActivityAggregated {
    val name: String
    val description: String

    /**
     * The body weight in pounds.
     */
    val weight: WeightValue

    companion object {
        /**
         * The same activity with its body weight converted from kilograms to pounds.
         */
        fun from(aggregated: MetricActivityAggregated): ActivityAggregated = Dto(
            name = aggregated.name,
            description = aggregated.description,
            weight = WeightValue.create(KilogramToPoundConverter().convert(aggregated.weight.value)),
        )
    }

    private data class Dto(
        override val name: String,
        override val description: String,
        override val weight: WeightValue,
    ) : ActivityAggregated
}
