/*
 * Thin Bundle extensions for storing values. Most have the same signature as a Bundle member, and
 * Kotlin prefers a member over an extension, so their bodies call that member and do not recurse.
 */
package app.bundle

import android.os.Bundle
import android.os.Parcelable

fun Bundle.putBoolean(key: String, value: Boolean) {
    putBoolean(key, value)
}

fun Bundle.putBooleanArray(key: String, value: BooleanArray) {
    putBooleanArray(key, value)
}

fun Bundle.putFloat(key: String, value: Float) {
    putFloat(key, value)
}

fun Bundle.putFloatArray(key: String, value: FloatArray) {
    putFloatArray(key, value)
}

fun Bundle.putInt(key: String, value: Int) {
    putInt(key, value)
}

fun Bundle.putIntArray(key: String, value: IntArray) {
    putIntArray(key, value)
}

fun Bundle.putLong(key: String, value: Long) {
    putLong(key, value)
}

fun Bundle.putLongArray(key: String, value: LongArray) {
    putLongArray(key, value)
}

/**
 * Stores an explicit null under the key, unlike removeKey, which drops the key.
 */
fun Bundle.putNullString(key: String) {
    putString(key, null)
}

/**
 * The list is reused without copying when it already is a java.util.ArrayList, otherwise it is
 * copied.
 */
fun <T : Parcelable> Bundle.putParcelableList(key: String, value: List<T>) {
    putParcelableArrayList(key, value.toArrayList<T>())
}

fun Bundle.putString(key: String, value: String) {
    putString(key, value)
}

fun Bundle.putStringArray(key: String, value: Array<String>) {
    putStringArray(key, value)
}

fun Bundle.putStringList(key: String, value: List<String>) {
    putStringArrayList(key, value.toArrayList<String>())
}

fun Bundle.asBundle(): Bundle {
    return this
}

fun <T : Parcelable> Bundle.putParcelable(key: String, value: T) {
    putParcelable(key, value)
}

/**
 * A Bundle is Parcelable, so the list is stored as a parcelable array list.
 */
fun Bundle.putBundleList(key: String, value: List<Bundle>) {
    putParcelableList(key, value)
}

fun Bundle.putBundle(key: String, value: Bundle) {
    putBundle(key, value)
}

fun Bundle.putAll(from: Bundle) {
    putAll(from)
}

fun Bundle.removeKey(key: String) {
    remove(key)
}
