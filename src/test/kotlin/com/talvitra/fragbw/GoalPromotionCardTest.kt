package com.talvitra.fragbw

import com.talvitra.await
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.talvitra.R
import com.talvitra.screens.briberex.promotion.PromotionStateFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The daily-goal promotion card: shown while no goal is set and the promotion is not dismissed;
 * its dismiss button stores that, and the card goes.
 */
@RunWith(RobolectricTestRunner::class)
class GoalPromotionCardTest {

    @Test
    fun theCardShowsUntilItIsDismissed() = onMainActivity { activity ->
        navController(activity).navigate(R.id.bribeRexPromotionStateFragment)
        var card: Fragment? = null
        await {
            card = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
                .childFragmentManager.primaryNavigationFragment
            card is PromotionStateFragment && card!!.view?.visibility == View.VISIBLE
        }

        card!!.requireView().findViewById<View>(R.id.update_promotion_state_button).performClick()

        await { card!!.requireView().visibility == View.GONE }
    }
}
