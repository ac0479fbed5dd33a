package app.food.grams

private val gramsPattern = Regex("(\\d+(\\.\\d+)?)\\s*g")

// Reads the first amount written as grams (e.g. "12.5 g"), or null if there is none.
fun String.parseGrams(): Float? {
    // Only the first match counts, and a minus sign is not captured, so "-3 g" gives 3.
    val match = gramsPattern.find(this)
    val value = match?.groups?.get(1)?.value
    return value?.toFloatOrNull()
}
