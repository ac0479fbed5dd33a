package app.ads.fetch

import purchase.state.PurchaseStateStreamProvider
import ads.stream.AdStreamProvider
import ads.stream.ConsentStateStream
import app.clock.ClockProvider
import logging.Logger
import kotlinx.coroutines.CoroutineScope

/**
 * Only forwards its dependencies to AdStreamProvider and supplies fetchAdUseCase by overriding the
 * base member.
 */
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
