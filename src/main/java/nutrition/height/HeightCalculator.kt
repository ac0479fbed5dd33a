/*
 * Adds a signed centimetre change to a height and clamps the sum, so 180 plus -200 gives -20,
 * which becomes 0.
 */
package nutrition.height

class HeightCalculator {
    fun adjustHeight(height: Height, change: Height.HeightChange): Height {
        val adjustedHeightUnclamped = height.heightCentimeters + change.centimeters
        // Keeps the result between 0 and 300 cm.
        val adjustedHeight = adjustedHeightUnclamped.coerceIn(0.0f, 300.0f)
        return Height.create(value = adjustedHeight)
    }
}
