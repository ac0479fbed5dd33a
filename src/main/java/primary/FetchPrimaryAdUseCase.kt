package primary

import ads2.AdLabels
import android.content.Context
import consent.sync.AdFetchBase
import logging.Logger

/**
 * Fetches native ads from the primary ad unit.
 */
class FetchPrimaryAdUseCase(
    context: Context,
    labels: AdLabels,
    logger: Logger,
) : AdFetchBase(context = context, logger = logger) {

    override val adUnitId: String = labels.primaryLabel()
}
