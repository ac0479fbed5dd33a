package ads

import androidx.fragment.app.FragmentActivity
import ads.stream.ConsentStateStreamProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger

/**
 * Ad-service stand-in: holds what the activity hands it; the app shows no ad through it yet.
 */
class AdDisplayController(
    private val activity: FragmentActivity,
    private val coroutineScope: CoroutineScope,
    private val adLoader: AdLoader,
    private val consentStateStream: ConsentStateStreamProvider,
    private val logger: Logger
)
