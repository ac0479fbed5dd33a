/*
 * Refreshes the language and returns a Result holding any thrown exception instead of throwing it.
 */
package localization

class LocalizationRefresher(
    private val localizationStateProvider: LanguageStateProvider,
) {
    fun refreshLocalization() =
        runCatching {
            localizationStateProvider.refreshLanguage()
        }
}
