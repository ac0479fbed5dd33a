package app.theme

/**
 * Holds only explicit choices; there is no system-following option.
 */
public sealed interface ThemeChoice {
    public data object LightTheme : ThemeChoice
    public data object DarkTheme : ThemeChoice
}
