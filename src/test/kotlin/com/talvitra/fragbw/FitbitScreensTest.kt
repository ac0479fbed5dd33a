package com.talvitra.fragbw

import com.talvitra.await
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.MainActivity
import com.talvitra.R
import com.talvitra.screens.fitbit.error.RefreshAccessTokenFragment
import com.talvitra.screens.fitbit.promotion.PromotionStateFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Fitbit screens: the card that promotes connecting Fitbit goes once dismissed, and the
 * authorization screen shows while Fitbit is not connected.
 */
@RunWith(RobolectricTestRunner::class)
class FitbitScreensTest {

    @Test
    fun thePromotionCardShowsUntilItIsDismissed() = onMainActivity { activity ->
        navController(activity).navigate(R.id.fitbitPromotionStateFragment)
        await { (shown(activity) as? PromotionStateFragment)?.view?.visibility == View.VISIBLE }
        val card = shown(activity)!!

        card.requireView().findViewById<View>(R.id.btnUpdatePromotionState).performClick()

        await { card.requireView().visibility == View.GONE }
    }

    @Test
    fun withoutAFitbitConnectionTheAuthorizationScreenShows() = onMainActivity { activity ->
        navController(activity).navigate(R.id.refreshAccessTokenFragment)

        await { (shown(activity) as? RefreshAccessTokenFragment)?.view?.visibility == View.VISIBLE }
    }

    private fun shown(activity: MainActivity): Fragment? =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment
}
