package com.talvitra.hsettings

import com.talvitra.await
import android.view.View
import android.widget.RadioButton
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvitra.MainActivity
import com.talvitra.R
import common.result.ResultSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import servingsize.ServingSizeState
import unitsystem.UnitSystem
import values.Separator

/**
 * The settings hub (jobs 82, 83, 85, 86), opened through the global settings action
 * (MealNavActions.settingsAction, fired by NavigationHandler.openSettings). Choosing imperial units
 * and the semicolon delimiter and making serving sizes adjustable stores them, as the app's own
 * fetch use cases and streams read them back.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {

    @Test
    fun theHubStoresTheChosenUnitSystemAndCsvDelimiter() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val component = activity.activityComponent
            val navController = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

            activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.settingsHubFragment
            await { navController.currentDestination?.id == R.id.settingsHubFragment }

            // Nothing chosen yet: the hub shows the stored defaults.
            val metric = activity.findViewById<RadioButton>(R.id.settings_hub_unit_metric)
            val comma = activity.findViewById<RadioButton>(R.id.settings_hub_csv_comma)
            await { metric.isChecked && comma.isChecked }

            activity.findViewById<View>(R.id.settings_hub_unit_imperial).performClick()
            activity.findViewById<View>(R.id.settings_hub_csv_semicolon).performClick()
            activity.findViewById<View>(R.id.settings_hub_serving_size_switch).performClick()

            await { runBlocking { component.fetchUnitSystemStateUseCase()() } == ResultSuccess(UnitSystem.Imperial) }
            await { runBlocking { component.fetchCsvDelimiterUseCase()() } == ResultSuccess(Separator.Semicolon) }
            await { runBlocking { component.servingSizeStateStreamProvider().servingSizeStates().first() } == ServingSizeState.Serving }
            // The hub follows the stored values.
            await {
                activity.findViewById<RadioButton>(R.id.settings_hub_unit_imperial).isChecked &&
                    activity.findViewById<RadioButton>(R.id.settings_hub_csv_semicolon).isChecked && !metric.isChecked
            }
        }
    }

}
