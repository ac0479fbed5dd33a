/*
 * Decodes JSON strings into Library objects, skipping unknown keys.
 */
package app.library.dto

import library.Library
import kotlinx.serialization.json.Json

val json = Json {
    ignoreUnknownKeys = true
}

fun String.decodeLibrary(): Library {
    return json.decodeFromString<LibraryDto>(this)
}
