package screenview

import android.view.LayoutInflater
import app.navigation.screens.NavControllerProvider

/**
 * Makes screen views with [layoutInflater]; [navControllerProvider] gives them the activity's navigation.
 */
internal class ScreenViewFactoryImpl(
    private val layoutInflater: LayoutInflater,
    private val navControllerProvider: NavControllerProvider
) : ScreenViewFactory
