package network

import ads2.AdLabels
import android.content.Context
import consent.sync.AdFetchBase
import logging.Logger

/**
 * Fetches native ads from the network ad unit.
 */
class FetchNetworkAdUseCase(
    context: Context,
    labels: AdLabels,
    logger: Logger,
) : AdFetchBase(context = context, logger = logger) {

    override val adUnitId: String = labels.actionLabel()
}
