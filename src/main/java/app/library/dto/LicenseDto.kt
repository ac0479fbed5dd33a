/*
 * Serializable license record that implements Library.LibraryLicense; LibraryDto calls its copy
 * constructor to turn each license into a serializable value.
 */
package app.library.dto

import library.Library
import common.result.LocalizedText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.library.serialization.LicenseDto")
data class LicenseDto(
    override val url: LocalizedText<String>,
    override val name: LocalizedText<String>,
    override val terms: LocalizedText<String>
) : Library.LibraryLicense {

    /**
     * Copies url, name and terms field by field.
     */
    constructor(license: Library.LibraryLicense) : this(
        url = license.url,
        name = license.name,
        terms = license.terms
    )

}
