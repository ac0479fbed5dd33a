/*
 * Closed set of three theme values, so a when over it needs no else.
 */
package app.theme

public sealed interface AppTheme {
    public data object LightTheme : AppTheme
    public data object DarkTheme : AppTheme
    public data object SystemTheme : AppTheme
}
