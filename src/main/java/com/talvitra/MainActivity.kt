package com.talvitra

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.screens.common.controllers.BaseActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The launcher activity: it hosts the screens in its NavHostFragment (R.id.navHostFragment), with
 * the top-level ones (diary, activities, body weight, settings) on its bottom bar.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            // First-run setup (the install timestamp and the activity catalogue) and the purchase
            // check, off the main thread.
            val appContainer = (application as TalvitraApplication).appContainer
            // While Fitbit is connected: its recent activity and weight logs, into the local tables.
            appContainer.coroutineScope().launch {
                if (appContainer.authorizationStateStreamProvider().getAuthorizationStateStream().first() is app.auth.model.AuthorizationState.Authorized) {
                    appContainer.fetchAndSaveFitbitActivityUseCase()()
                    appContainer.bodyWeightSyncUseCase()()
                }
            }
            appContainer.coroutineScope().launch { appContainer.accessAndSaveActivityUseCase()() }
            appContainer.coroutineScope().launch { appContainer.premiumStatusUseCase()() }
        }
        findViewById<BottomNavigationView>(R.id.main_bottom_navigation).setOnItemSelectedListener { item ->
            val navController = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController
            navController.navigate(item.itemId, null, navOptions {
                popUpTo(R.id.dashboardFragment)
                launchSingleTop = true
            })
            true
        }
        // While the activity lives: the user is signed in to Firebase, and one who has not purchased
        // is asked for ad consent, whose outcome the ad slots wait for.
        lifecycleScope.launch {
            activityComponent.firebaseRepository.signIn()
            activityComponent.syncConsentStateUseCase().syncConsentStateResultStream.collect()
        }
    }
}
