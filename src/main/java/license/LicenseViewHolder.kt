/*
 * Inflates a license row and fills its chip and name with the license name. It shows or hides the
 * terms depending on whether they loaded. Chip clicks go to every registered listener with the
 * license last passed to showLicense. showLicense must run before any click, because the click
 * handler reads a lateinit field.
 */
package license

import app.ui.listener.ListenerSupport
import com.talvitra.R
import library.Library.LibraryLicense
import common.result.Failure
import common.result.ResultSuccess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.chip.Chip

class LicenseViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup?
) : ListenerSupport<LicenseView.LicenseListener>(), LicenseView {

    /**
     * Declared before the view lookups below, so it is initialized ahead of them in declaration
     * order.
     */
    private val rootView: View = inflater.inflate(R.layout.item_license, parent, false)

    override val view: View
        get() = rootView

    private lateinit var cachedLicense: LibraryLicense

    private val termsText: TextView = findViewById(R.id.license_terms_text)
    private val nameText: TextView = findViewById(R.id.license_name_text)
    private val licenseChip: Chip = findViewById(R.id.license_chip)
    private val unknownNameLabel = getString(R.string.unknown_name_license_title)


    init {
        licenseChip.setOnClickListener(::onChipClick)
    }

    private fun onChipClick(view: View) {
        notifyLicenseClicked(cachedLicense)
    }

    private fun bindName(license: LibraryLicense) {
        nameText.text = getLicenseName(license)
    }

    private fun bindTerms(license: LibraryLicense) {
        when(val terms = license.terms) {
            is Failure -> hideTerms()
            is ResultSuccess<String> -> {
                showTerms(terms.value)
            }
        }
    }

    private fun bindChipText(license: LibraryLicense) {
        licenseChip.text = getLicenseName(license)
    }

    private fun hideTerms() {
        termsText.visibility = View.GONE
    }

    /**
     * Any name result that is not a success, including a failure, falls back to the
     * unknown-license label, so the chip and name text always get a string.
     */
    private fun getLicenseName(license: LibraryLicense) = when(val name = license.name) {
        is ResultSuccess<String> -> name.value
        else -> unknownNameLabel
    }

    private fun showTerms(licenseTerms: String) {
        termsText.text = licenseTerms
        // Set back to visible because an earlier bind may have set the terms to GONE.
        termsText.visibility = View.VISIBLE
    }

    private fun notifyLicenseClicked(license: LibraryLicense) {
        listeners.forEach { listener -> listener.onLicenseClick(license) }
    }

    override fun showLicense(license: LibraryLicense) {
        cachedLicense = license
        bindChipText(license)
        bindName(license)
        bindTerms(license)

    }


}
