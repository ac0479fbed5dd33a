package secondary

import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStreamProvider
import app.clock.ClockProvider
import billing.PurchaseStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * The ad stream of the secondary network's ad unit, shown in the body-weight list.
 */
class SecondaryNetworkAdStreamProvider(
    clockProvider: ClockProvider,
    purchaseStateStreamProvider: PurchaseStateStreamProvider,
    consentStateStreamProvider: ConsentStateStreamProvider,
    coroutineScope: CoroutineScope,
    logger: Logger,
    override val fetchAdUseCase: FetchSecondaryNetworkAdUseCase,
) : AdStreamProvider(clockProvider, purchaseStateStreamProvider, consentStateStreamProvider, coroutineScope, logger)
