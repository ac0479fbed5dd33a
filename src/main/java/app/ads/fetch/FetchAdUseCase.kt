/*
 * Sets up AdFetchBase with context and logger, and supplies its ad unit id from AdLabels.
 */
package app.ads.fetch

import ads2.AdLabels
import logging.Logger
import android.content.Context
import consent.sync.AdFetchBase

internal class FetchAdUseCase(
    context: Context,
    adUnitDataProvider: AdLabels,
    logger: Logger,
) : AdFetchBase(
        context = context, logger = logger
    ) {

    /**
     * Read once, when the object is built.
     */
    override val adUnitId = adUnitDataProvider.primaryLabel()
}
