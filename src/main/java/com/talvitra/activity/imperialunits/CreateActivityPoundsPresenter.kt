package com.talvitra.activity.imperialunits

import activity.fetch.CreateActivityPresenter
import app.units.conversion.PoundToKilogramConverter
import app.weight.Weight
import app.weight.WeightValue
import arrow.core.Either
import errors.ActivityError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import activity.model.ActivityAggregated as MetricActivityAggregated

/**
 * The create-activity presenter as the pounds body-weight step uses it: the activity being created
 * with its body weight in pounds, and weight steps given in pounds. Everything is stored in the
 * shared [CreateActivityPresenter], in kilograms.
 */
class CreateActivityPoundsPresenter(
    private val presenter: CreateActivityPresenter,
) : () -> Flow<ActivityAggregated> {

    /**
     * The activity being created, its body weight converted to pounds.
     */
    override operator fun invoke(): Flow<ActivityAggregated> =
        presenter().map { aggregated -> ActivityAggregated.from(aggregated) }

    /**
     * The activity as entered so far, or why it can't be stored yet.
     */
    suspend fun loadActivity(): Either<ActivityError, MetricActivityAggregated> =
        presenter.awaitAggregated()

    /**
     * Applies a signed step in pounds (+10, -1, ...) to the body weight.
     */
    suspend fun saveWeight(change: WeightValue.PoundsValue) {
        presenter.emitWeightChange(Weight.Change.of(PoundToKilogramConverter().convert(change.pounds)))
    }
}
