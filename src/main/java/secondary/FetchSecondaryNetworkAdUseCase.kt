package secondary

import ads2.AdLabels
import android.content.Context
import consent.sync.AdFetchBase
import logging.Logger

/**
 * Fetches native ads from the secondary network's ad unit.
 */
class FetchSecondaryNetworkAdUseCase(
    context: Context,
    labels: AdLabels,
    logger: Logger,
) : AdFetchBase(context = context, logger = logger) {

    override val adUnitId: String = labels.secondaryLabel()
}
