package consent.sync

import android.content.Context
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import logging.Logger

/**
 * Loads one native ad from the ad unit a subclass names.
 */
abstract class AdFetchBase(
    private val context: Context,
    private val logger: Logger,
) {
    protected abstract val adUnitId: String

    /**
     * Some ad once one loads; None when the network has no ad for the unit or the load fails,
     * including when the ads SDK cannot start (it throws then, e.g. without Play services).
     */
    suspend fun fetchAd(): Option<UnifiedNativeAd> = try {
        loadAd()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logger.log(e)
        None
    }

    private suspend fun loadAd(): Option<UnifiedNativeAd> = suspendCancellableCoroutine { continuation ->
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forUnifiedNativeAd { ad ->
                if (continuation.isActive) continuation.resume(Some(ad)) else ad.destroy()
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    logger.log(IllegalStateException("Native ad for $adUnitId failed to load: $errorCode"))
                    if (continuation.isActive) continuation.resume(None)
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
