package localization

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.locale.Language
import java.util.Locale

/**
 * Provides a [StateFlow] with the [Language] resolved from the default locale.
 */
class LanguageStateProvider {

    /**
     * defaultLocale is a getter with no backing field, so reading it here, before its declaration,
     * still returns the current default locale.
     */
    private val mutableLanguage = MutableStateFlow(resolveLanguage(defaultLocale))
    /**
     * Provides the current language immediately after the subscription, and emits a new value
     * whenever the language is refreshed.
     */
    val language: StateFlow<Language> = mutableLanguage.asStateFlow()

    private val defaultLocale: Locale
        get() = Locale.getDefault()

    /**
     * Compares ISO3 language codes only, so regional variants such as en-US or de-AT match; any
     * other language falls back to English.
     */
    private fun resolveLanguage(locale: Locale) =
        when (val languageISO3 = locale.isO3Language) {
            Locale.ENGLISH.isO3Language -> Language.English
            Locale.GERMAN.isO3Language -> Language.German
            // Locale has no Polish constant, so the code is taken from a language tag.
            Locale.forLanguageTag("pl-PL").isO3Language -> Language.Polish
            else -> Language.English
        }

    /**
     * Resolves a language from the default locale and emits it via [language].
     *
     * Call this method if the default locale has changed.
     */
    fun refreshLanguage() {
        mutableLanguage.value = resolveLanguage(defaultLocale)
    }
}
