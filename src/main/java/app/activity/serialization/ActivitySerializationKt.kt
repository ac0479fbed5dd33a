/*
 * String extensions decode JSON with the default Json instance into the serializable classes and
 * return them as their interface types.
 */
package app.activity.serialization

import app.activity.Activity
import activity.ActivityIdState
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun String.parseIdDto(): Activity.ActivityId = Json.decodeFromString<IdDto>(this)

fun String.parseActivityIdState(): ActivityIdState =
    Json.decodeFromString<ActivityIdStateDto>(this)
