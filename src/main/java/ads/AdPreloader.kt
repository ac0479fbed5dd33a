package ads

import androidx.fragment.app.FragmentActivity

/**
 * Ad-service stand-in: holds the loader it would preload ads with.
 */
class AdPreloader(private val activity: FragmentActivity, private val adLoader: AdLoader)
