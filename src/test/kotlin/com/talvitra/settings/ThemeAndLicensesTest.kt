/*
 * Covers the night-mode controller and the shipped licence list of the settings screens.
 * NightModeController sets the AppCompat default night mode and pushes a ThemeChoice into
 * ThemeStateHolder, which resolves the system option from the Configuration it was built with. The
 * licence tests decode the bundled library list, then bind a licence lacking name and terms to a
 * LicenseViewHolder. They check the fallback title, the hidden terms text and that chip clicks
 * reach a registered LicenseListener.
 */
package com.talvitra.settings

import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.library.LibraryListProvider
import app.library.dto.decodeLibrary
import app.theme.AppTheme
import app.theme.ThemeChoice
import com.google.android.material.chip.Chip
import com.talvitra.R
import common.result.Failure
import common.result.ResultSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import library.Library
import license.LicenseView
import license.LicenseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import theme.NightModeController
import theme.ThemeStateHolder

@RunWith(RobolectricTestRunner::class)
class ThemeAndLicensesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun themeSettingSetsNightModeAndSystemFollowsTheConfiguration() = runBlocking {
        // A configuration reporting night mode, so the system option must resolve to dark.
        val night = Configuration().apply { uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL }
        val holder = ThemeStateHolder(night)
        val controller = NightModeController(holder)

        controller.applySetting(AppTheme.LightTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemeChoice.LightThemeChoice, holder.theme.first())

        // SystemTheme sets FOLLOW_SYSTEM, yet the holder reports the concrete DarkThemeChoice
        // derived from the night configuration above.
        controller.applySetting(AppTheme.SystemTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertEquals(ThemeChoice.DarkThemeChoice, holder.theme.first())
    }

    @Test
    fun shippedLibrariesDecodeWithTheirLicences() {
        // Reads the library list bundled with the app; every name and every licence URL must
        // decode to ResultSuccess, and no library may have an empty licence list.
        val libraries = LibraryListProvider(context).libraries()

        assertTrue(libraries.isNotEmpty())
        assertTrue(libraries.all { it.name is ResultSuccess && it.licenses.isNotEmpty() })
        assertTrue(libraries.flatMap { it.licenses }.all { it.url is ResultSuccess })
    }

    @Test
    fun licenceWithoutNameOrTermsShowsTheFallbackAndReportsTaps() {
        // Minimal library JSON with a null licence name and null terms, so the decoded terms are a
        // Failure.
        val license = """{"name":"X","description":null,"organization":null,"developers":[],
            "licenses":[{"url":"https://example.org","name":null,"terms":null}]}""".decodeLibrary().licenses.single()
        assertTrue(license.terms is Failure)
        // Inflated under the app theme, which the Material Chip in the licence layout needs.
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Talvitra))
        val holder = LicenseViewHolder(inflater, null)
        val tapped = mutableListOf<Library.LibraryLicense>()
        holder.addListener(object : LicenseView.LicenseListener {
            override fun onLicenseClick(license: Library.LibraryLicense) { tapped += license }
        })

        holder.showLicense(license)
        // Clicking the chip should report the bound licence to the listener added above.
        holder.view.findViewById<Chip>(R.id.license_chip).performClick()

        // Missing terms hide the terms text, and a missing name shows the unknown-name string
        // instead.
        assertEquals(View.GONE, holder.view.findViewById<TextView>(R.id.license_terms_text).visibility)
        assertEquals(context.getString(R.string.unknown_name_license_title), holder.view.findViewById<TextView>(R.id.license_name_text).text)
        assertEquals(listOf(license), tapped)
    }
}
