package network

import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStreamProvider
import app.clock.ClockProvider
import billing.PurchaseStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * The ad stream of the network ad unit, shown in the recipe lists.
 */
class NetworkAdStreamProvider(
    clockProvider: ClockProvider,
    purchaseStateStreamProvider: PurchaseStateStreamProvider,
    consentStateStreamProvider: ConsentStateStreamProvider,
    coroutineScope: CoroutineScope,
    logger: Logger,
    override val fetchAdUseCase: FetchNetworkAdUseCase,
) : AdStreamProvider(clockProvider, purchaseStateStreamProvider, consentStateStreamProvider, coroutineScope, logger)
