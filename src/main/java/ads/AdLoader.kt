package ads

import ads.stream.ConsentStateStreamProvider
import ads2.AdRequestSupplier
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Ad-service stand-in: holds what the activity hands it; it loads no ad.
 */
class AdLoader(
    private val activity: FragmentActivity,
    private val coroutineScope: CoroutineScope,
    private val adRequestSupplier: AdRequestSupplier,
    private val consentStateStream: ConsentStateStreamProvider,
    private val logger: Logger
)
