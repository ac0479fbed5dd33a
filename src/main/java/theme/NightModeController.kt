package theme

import app.theme.AppTheme

import androidx.appcompat.app.AppCompatDelegate

class NightModeController(
    private val stateProvider: ThemeStateHolder
) {
    /**
     * Apply the default night mode for the setting (2: night, 1: day, -1: follow system) and update the theme state.
     */
    fun applySetting(darkThemeSetting: AppTheme) {
        when (darkThemeSetting) {
            is AppTheme.DarkTheme -> AppCompatDelegate.setDefaultNightMode(2)
            is AppTheme.LightTheme -> AppCompatDelegate.setDefaultNightMode(1)
            is AppTheme.SystemTheme -> AppCompatDelegate.setDefaultNightMode(-1)
        }
        // The theme state is updated for every setting, after the night mode is applied.
        stateProvider.setThemeSetting(darkThemeSetting)

    }
}
