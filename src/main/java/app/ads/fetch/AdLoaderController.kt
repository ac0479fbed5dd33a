/*
 * Hands an injected FetchAdUseCase to the AdStreamProvider base class. Clock, purchase-state,
 * consent-state, coroutine scope and logger all go straight to the base constructor.
 */
package app.ads.fetch

import billing.PurchaseStateStreamProvider
import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStreamProvider as ConsentStateStream
import app.clock.ClockProvider
import logging.Logger
import kotlinx.coroutines.CoroutineScope

internal class AdLoaderController(
    clockProvider: ClockProvider,
    purchaseStateStreamProvider: PurchaseStateStreamProvider,
    consentStateStreamProvider: ConsentStateStream,
    coroutineScope: CoroutineScope,
    logger: Logger,
    override val fetchAdUseCase: FetchAdUseCase,
) : AdStreamProvider(
        clockProvider, purchaseStateStreamProvider, consentStateStreamProvider, coroutineScope, logger
    )
