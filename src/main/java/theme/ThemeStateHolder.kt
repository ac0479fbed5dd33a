/*
 * Holds the light or dark theme choice as a state flow that the UI observes. The first value comes
 * from the night bit of the Configuration passed in. setThemeSetting replaces the choice: dark and
 * light settings map directly, and the system setting re-reads that Configuration.
 */
package theme

import app.theme.AppTheme
import app.theme.ThemeChoice

import android.content.res.Configuration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ThemeStateHolder(
    private val configuration: Configuration
) {
    /**
     * Runs during construction. It reads only the constructor's configuration, so it works this
     * early.
     */
    private val mutableTheme = MutableStateFlow<ThemeChoice>(resolveTheme())

    /** Observe theme changes from UI. */
    val theme: Flow<ThemeChoice> = mutableTheme.asStateFlow()

    private fun resolveTheme(): ThemeChoice {
        return if (isNightMode()) {
            ThemeChoice.DarkThemeChoice
        } else {
            ThemeChoice.LightThemeChoice
        }
    }


    /** Check if dark mode is active **/
    private fun isNightMode() =
        (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** Update the theme for the given dark theme setting **/
    fun setThemeSetting(darkThemeSetting: AppTheme) {
        // StateFlow ignores a value equal to the current one, so setting the same choice twice
        // notifies collectors once.
        when (darkThemeSetting) {
            is AppTheme.DarkTheme -> mutableTheme.value = ThemeChoice.DarkThemeChoice
            is AppTheme.LightTheme -> mutableTheme.value = ThemeChoice.LightThemeChoice
            is AppTheme.SystemTheme -> mutableTheme.value = resolveTheme()
        }
    }
}
