package cache

import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStreamProvider
import app.clock.ClockProvider
import billing.PurchaseStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * The ad stream shown in the meal-entry lists.
 */
class CacheAdStreamProvider(
    clockProvider: ClockProvider,
    purchaseStateStreamProvider: PurchaseStateStreamProvider,
    consentStateStreamProvider: ConsentStateStreamProvider,
    coroutineScope: CoroutineScope,
    logger: Logger,
    override val fetchAdUseCase: FetchCacheAdUseCase,
) : AdStreamProvider(clockProvider, purchaseStateStreamProvider, consentStateStreamProvider, coroutineScope, logger)
