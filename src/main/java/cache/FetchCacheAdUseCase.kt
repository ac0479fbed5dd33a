package cache

import ads2.AdLabels
import android.content.Context
import consent.sync.AdFetchBase
import logging.Logger

/**
 * Fetches native ads from the ad unit whose ads are kept for the meal-entry lists.
 */
class FetchCacheAdUseCase(
    context: Context,
    labels: AdLabels,
    logger: Logger,
) : AdFetchBase(context = context, logger = logger) {

    override val adUnitId: String = labels.hintLabel()
}
