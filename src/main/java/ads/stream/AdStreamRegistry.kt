/*
 * Builds four ad stream providers, one each for cache, network, secondary network and primary, all
 * sharing one clock, purchase state provider, consent state provider, coroutine scope and logger.
 * Each provider gets its own fetch use case from a private method. That method matches a fixed
 * class against the known use case classes and constructs the match from the factory's context,
 * labels and logger. All four providers are created eagerly while the registry is constructed.
 */
package ads.stream

import billing.PurchaseStateStreamProvider
import cache.CacheAdStreamProvider
import cache.FetchCacheAdUseCase
import app.clock.ClockProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import network.FetchNetworkAdUseCase
import network.NetworkAdStreamProvider
import primary.FetchPrimaryAdUseCase
import primary.PrimaryAdStreamProvider
import secondary.FetchSecondaryNetworkAdUseCase
import secondary.SecondaryNetworkAdStreamProvider
import app.ads.fetch.FetchAdUseCase
import usecase.FetchAdUseCaseFactory

class AdStreamRegistry(
    private val clockProvider: ClockProvider,
    private val fetchAdUseCaseFactory: FetchAdUseCaseFactory,
    private val purchaseStateStreamProvider: PurchaseStateStreamProvider,
    private val consentStateStreamProvider: ConsentStateStreamProvider,
    private val coroutineScope: CoroutineScope,
    private val logger: Logger
) {
    /**
     * These are initialized in declaration order during construction. Each create method reads
     * only constructor parameters, so reordering these four properties does not change what they
     * receive.
     */
    val cacheAdStream: CacheAdStreamProvider = createCacheAdStream()
    val networkAdStream: NetworkAdStreamProvider = createNetworkAdStream()
    val secondaryAdStream: SecondaryNetworkAdStreamProvider = createSecondaryAdStream()
    val adStreamProvider: PrimaryAdStreamProvider = createAdStreamProvider()

    // Each use case is resolved against the types the factory supports; any other type is rejected.
    private fun createAdService(): FetchPrimaryAdUseCase {
        val fetchAdUseCaseFactory = fetchAdUseCaseFactory
        // The target class is fixed for each method, and the checks below compare it against each
        // supported class in turn.
        val type = FetchPrimaryAdUseCase::class
        // With the type set to FetchPrimaryAdUseCase::class, this check and the next two are
        // false, so control reaches the require at the end.
        if (type == FetchCacheAdUseCase::class) {
            return FetchCacheAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchPrimaryAdUseCase
        }
        if (type == FetchNetworkAdUseCase::class) {
            return FetchNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchPrimaryAdUseCase
        }
        if (type == FetchSecondaryNetworkAdUseCase::class) {
            return FetchSecondaryNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchPrimaryAdUseCase
        }
        // require throws IllegalArgumentException with this message when the type matches none of
        // the four classes. For FetchPrimaryAdUseCase it passes.
        require(type == FetchPrimaryAdUseCase::class) { "$type is not a supported ${FetchAdUseCase::class.simpleName}" }
        // Every use case is built from the same three factory values, so instances made for
        // different streams share context, labels and logger but are separate objects.
        return FetchPrimaryAdUseCase(
            fetchAdUseCaseFactory.context,
            fetchAdUseCaseFactory.labels,
            fetchAdUseCaseFactory.logger
        )
    }

    /**
     * Same matching as createAdService, but with FetchSecondaryNetworkAdUseCase as the target, so
     * the third check matches and returns without a cast.
     */
    private fun createSecondaryAdService(): FetchSecondaryNetworkAdUseCase {
        val fetchAdUseCaseFactory = fetchAdUseCaseFactory
        val type = FetchSecondaryNetworkAdUseCase::class
        if (type == FetchCacheAdUseCase::class) {
            return FetchCacheAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchSecondaryNetworkAdUseCase
        }
        if (type == FetchNetworkAdUseCase::class) {
            return FetchNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchSecondaryNetworkAdUseCase
        }
        if (type == FetchSecondaryNetworkAdUseCase::class) {
            return FetchSecondaryNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            )
        }
        require(type == FetchPrimaryAdUseCase::class) { "$type is not a supported ${FetchAdUseCase::class.simpleName}" }
        return FetchPrimaryAdUseCase(
            fetchAdUseCaseFactory.context,
            fetchAdUseCaseFactory.labels,
            fetchAdUseCaseFactory.logger
        ) as FetchSecondaryNetworkAdUseCase
    }

    /**
     * The target is FetchCacheAdUseCase, so the first check matches and returns before any other
     * branch is reached.
     */
    private fun createCacheAdService(): FetchCacheAdUseCase {
        val fetchAdUseCaseFactory = fetchAdUseCaseFactory
        val type = FetchCacheAdUseCase::class
        if (type == FetchCacheAdUseCase::class) {
            return FetchCacheAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            )
        }
        if (type == FetchNetworkAdUseCase::class) {
            return FetchNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchCacheAdUseCase
        }
        if (type == FetchSecondaryNetworkAdUseCase::class) {
            return FetchSecondaryNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchCacheAdUseCase
        }
        require(type == FetchPrimaryAdUseCase::class) { "$type is not a supported ${FetchAdUseCase::class.simpleName}" }
        return FetchPrimaryAdUseCase(
            fetchAdUseCaseFactory.context,
            fetchAdUseCaseFactory.labels,
            fetchAdUseCaseFactory.logger
        ) as FetchCacheAdUseCase
    }

    /**
     * The target is FetchNetworkAdUseCase, so the first check fails and the second returns a new
     * FetchNetworkAdUseCase.
     */
    private fun createNetworkAdService(): FetchNetworkAdUseCase {
        val fetchAdUseCaseFactory = fetchAdUseCaseFactory
        val type = FetchNetworkAdUseCase::class
        if (type == FetchCacheAdUseCase::class) {
            return FetchCacheAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchNetworkAdUseCase
        }
        if (type == FetchNetworkAdUseCase::class) {
            return FetchNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            )
        }
        if (type == FetchSecondaryNetworkAdUseCase::class) {
            return FetchSecondaryNetworkAdUseCase(
                fetchAdUseCaseFactory.context,
                fetchAdUseCaseFactory.labels,
                fetchAdUseCaseFactory.logger
            ) as FetchNetworkAdUseCase
        }
        require(type == FetchPrimaryAdUseCase::class) { "$type is not a supported ${FetchAdUseCase::class.simpleName}" }
        return FetchPrimaryAdUseCase(
            fetchAdUseCaseFactory.context,
            fetchAdUseCaseFactory.labels,
            fetchAdUseCaseFactory.logger
        ) as FetchNetworkAdUseCase
    }

    /**
     * Each stream provider receives the shared state providers, scope and logger plus a use case
     * created at the moment the provider is constructed.
     */
    private fun createAdStreamProvider(): PrimaryAdStreamProvider = PrimaryAdStreamProvider(
        clockProvider,
        purchaseStateStreamProvider,
        consentStateStreamProvider,
        coroutineScope,
        logger,
        createAdService()
    )

    private fun createSecondaryAdStream(): SecondaryNetworkAdStreamProvider = SecondaryNetworkAdStreamProvider(
        clockProvider,
        purchaseStateStreamProvider,
        consentStateStreamProvider,
        coroutineScope,
        logger,
        createSecondaryAdService()
    )

    private fun createCacheAdStream(): CacheAdStreamProvider = CacheAdStreamProvider(
        clockProvider,
        purchaseStateStreamProvider,
        consentStateStreamProvider,
        coroutineScope,
        logger,
        createCacheAdService()
    )

    private fun createNetworkAdStream(): NetworkAdStreamProvider = NetworkAdStreamProvider(
        clockProvider,
        purchaseStateStreamProvider,
        consentStateStreamProvider,
        coroutineScope,
        logger,
        createNetworkAdService()
    )
}
