/*
 * Builds four ad-stream consumers once, at construction, and exposes them as read-only properties.
 * Each consumer gets the same coroutine scope and the same fetchAndCacheProductsUseCase, plus its
 * own provider taken from the AdStreamRegistry. Each resolve function matches a fixed class
 * literal, so it always picks one registry entry: cacheAdStream for MellaRen, networkAdStream for
 * Recipe, secondaryAdStream for BodyWeight and adStreamProvider for Activity. The registry must
 * hold an entry of the matching type for each of the four, or construction fails.
 */
package app.ads.stream

import ads.AdStreamViewModel
import ads.stream.AdStreamProvider
import ads.stream.AdStreamRegistry
import app.activity.ads.ActivityAdStreamProvider
import app.activity.ads.ActivityUseCase
import app.bodyweight.ads.BodyWeightAdStreamProvider
import app.bodyweight.ads.BodyWeightUseCase
import app.mellaren.ads.MellaRenAdStreamProvider
import app.mellaren.ads.MellaRenUseCase
import app.recipe.ads.RecipeAdStreamProvider
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor holds no logic of its own. All the work happens in the property initializers at
 * the end, which call the create functions below.
 */
class AdStreamProviders(
    private val coroutineScope: CoroutineScope,
    private val adStreamProviderFactory: AdStreamRegistry,
    private val fetchAndCacheProductsUseCase: FetchAndCacheProductsUseCase,
) {

    // Each resolver picks the registry entry whose provider type matches the requested one.
    private fun resolveMellaRenProvider(): MellaRenAdStreamProvider {
        // The subject is a fixed class literal, so the branch that names the same class is the one
        // taken: the cache stream. If that registry entry is not a MellaRenAdStreamProvider, the
        // cast throws ClassCastException.
        return when (MellaRenAdStreamProvider::class) {
            MellaRenAdStreamProvider::class -> adStreamProviderFactory.cacheAdStream as MellaRenAdStreamProvider
            RecipeAdStreamProvider::class -> adStreamProviderFactory.networkAdStream as MellaRenAdStreamProvider
            BodyWeightAdStreamProvider::class -> adStreamProviderFactory.secondaryAdStream as MellaRenAdStreamProvider
            ActivityAdStreamProvider::class -> adStreamProviderFactory.adStreamProvider as MellaRenAdStreamProvider
            else -> throw IllegalArgumentException("${MellaRenAdStreamProvider::class} is not a supported ${AdStreamProvider::class.simpleName}")
        }
    }

    /**
     * The subject is RecipeAdStreamProvider::class, so the networkAdStream branch is the one
     * taken. That entry is cast to RecipeAdStreamProvider and throws ClassCastException if it is
     * another type.
     */
    private fun resolveRecipeProvider(): RecipeAdStreamProvider {
        return when (RecipeAdStreamProvider::class) {
            MellaRenAdStreamProvider::class -> adStreamProviderFactory.cacheAdStream as RecipeAdStreamProvider
            RecipeAdStreamProvider::class -> adStreamProviderFactory.networkAdStream as RecipeAdStreamProvider
            BodyWeightAdStreamProvider::class -> adStreamProviderFactory.secondaryAdStream as RecipeAdStreamProvider
            ActivityAdStreamProvider::class -> adStreamProviderFactory.adStreamProvider as RecipeAdStreamProvider
            else -> throw IllegalArgumentException("${RecipeAdStreamProvider::class} is not a supported ${AdStreamProvider::class.simpleName}")
        }
    }

    /**
     * The subject here is BodyWeightAdStreamProvider::class, so the registry's secondaryAdStream
     * is returned. The cast fails at construction if that entry is not a
     * BodyWeightAdStreamProvider.
     */
    private fun resolveBodyWeightProvider(): BodyWeightAdStreamProvider {
        return when (BodyWeightAdStreamProvider::class) {
            MellaRenAdStreamProvider::class -> adStreamProviderFactory.cacheAdStream as BodyWeightAdStreamProvider
            RecipeAdStreamProvider::class -> adStreamProviderFactory.networkAdStream as BodyWeightAdStreamProvider
            BodyWeightAdStreamProvider::class -> adStreamProviderFactory.secondaryAdStream as BodyWeightAdStreamProvider
            ActivityAdStreamProvider::class -> adStreamProviderFactory.adStreamProvider as BodyWeightAdStreamProvider
            else -> throw IllegalArgumentException("${BodyWeightAdStreamProvider::class} is not a supported ${AdStreamProvider::class.simpleName}")
        }
    }

    /**
     * The subject here is ActivityAdStreamProvider::class, so the registry's adStreamProvider
     * entry is returned. The same cast rule applies.
     */
    private fun resolveActivityProvider(): ActivityAdStreamProvider {
        return when (ActivityAdStreamProvider::class) {
            MellaRenAdStreamProvider::class -> adStreamProviderFactory.cacheAdStream as ActivityAdStreamProvider
            RecipeAdStreamProvider::class -> adStreamProviderFactory.networkAdStream as ActivityAdStreamProvider
            BodyWeightAdStreamProvider::class -> adStreamProviderFactory.secondaryAdStream as ActivityAdStreamProvider
            ActivityAdStreamProvider::class -> adStreamProviderFactory.adStreamProvider as ActivityAdStreamProvider
            else -> throw IllegalArgumentException("${ActivityAdStreamProvider::class} is not a supported ${AdStreamProvider::class.simpleName}")
        }
    }

    /**
     * Each create function calls its resolver first, so a bad registry entry throws before the use
     * case is built.
     */
    private fun createMellaRenUseCase(): MellaRenUseCase {
        return MellaRenUseCase(
            coroutineScope = coroutineScope,
            adStreamProvider = resolveMellaRenProvider(),
            fetchAndCacheProductsUseCase = fetchAndCacheProductsUseCase,
        )
    }

    /**
     * Unlike the other three, this builds an AdStreamViewModel rather than a type of its own, fed
     * with the Recipe provider.
     */
    private fun createRecipeUseCase(): AdStreamViewModel {
        return AdStreamViewModel(
            coroutineScope = coroutineScope,
            adStreamProvider = resolveRecipeProvider(),
            fetchAndCacheProductsUseCase = fetchAndCacheProductsUseCase,
        )
    }

    private fun createBodyWeightUseCase(): BodyWeightUseCase {
        return BodyWeightUseCase(
            coroutineScope = coroutineScope,
            adStreamProvider = resolveBodyWeightProvider(),
            fetchAndCacheProductsUseCase = fetchAndCacheProductsUseCase,
        )
    }

    private fun createActivityUseCase(): ActivityUseCase {
        return ActivityUseCase(
            coroutineScope = coroutineScope,
            adStreamProvider = resolveActivityProvider(),
            fetchAndCacheProductsUseCase = fetchAndCacheProductsUseCase,
        )
    }

    /**
     * The constructor properties are assigned before these initializers run, so the create
     * functions can read coroutineScope and the registry. The four run top to bottom, one each per
     * instance. If any of them throws, the AdStreamProviders constructor throws and no instance
     * exists.
     */
    val mellaRenUseCase = createMellaRenUseCase()
    val recipeUseCase = createRecipeUseCase()
    val bodyWeightUseCase = createBodyWeightUseCase()
    val activityUseCase = createActivityUseCase()
}
