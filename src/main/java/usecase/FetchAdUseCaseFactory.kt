package usecase

import ads2.AdLabels
import android.content.Context
import logging.Logger

/**
 * What every native-ad fetch use case is built from: the context the ads load in, the ad unit
 * ids and the logger.
 */
class FetchAdUseCaseFactory(
    val context: Context,
    val labels: AdLabels,
    val logger: Logger,
)
