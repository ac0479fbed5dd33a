package primary

import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStreamProvider
import app.clock.ClockProvider
import billing.PurchaseStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * The ad stream of the primary ad unit, shown in the activity lists.
 */
class PrimaryAdStreamProvider(
    clockProvider: ClockProvider,
    purchaseStateStreamProvider: PurchaseStateStreamProvider,
    consentStateStreamProvider: ConsentStateStreamProvider,
    coroutineScope: CoroutineScope,
    logger: Logger,
    override val fetchAdUseCase: FetchPrimaryAdUseCase,
) : AdStreamProvider(clockProvider, purchaseStateStreamProvider, consentStateStreamProvider, coroutineScope, logger)
