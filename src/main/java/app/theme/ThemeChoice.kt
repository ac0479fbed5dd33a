/*
 * Closed set of two theme choices, with no system option unlike AppTheme.
 */
package app.theme

public sealed interface ThemeChoice {
    public data object LightThemeChoice : ThemeChoice
    public data object DarkThemeChoice : ThemeChoice
}
