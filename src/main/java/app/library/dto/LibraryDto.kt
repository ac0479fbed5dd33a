/*
 * Serializable copy of a Library. The secondary constructor turns any Library into this data class
 * so the whole tree can be encoded, and each license is converted to a LicenseDto along the way.
 */
package app.library.dto

import library.Library
import common.result.LocalizedText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.talvitra.library.serialization.LibraryDto")
data class LibraryDto(
    override val name: LocalizedText<String>,
    override val description: LocalizedText<String>,
    override val organization: LocalizedText<String>,
    override val developers: List<String>,
    override val licenses: List<LicenseDto>
) : Library {

    /**
     * Licenses are rebuilt as LicenseDto because the licenses field holds LicenseDto, not any
     * LibraryLicense.
     */
    constructor(library: Library) : this(
        name = library.name,
        description = library.description,
        organization = library.organization,
        developers = library.developers,
        licenses = library.licenses.map { LicenseDto(it) }
    )

}
