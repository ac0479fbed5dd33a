/*
 * Wraps a centimetre height and a signed centimetre change in inline value classes behind sealed
 * interfaces, with factories that build them from raw floats without range checks.
 */
package nutrition.height

sealed interface Height {
    val heightCentimeters: Float

    @JvmInline value class Dto(override val heightCentimeters: Float) : Height

    companion object {
        fun create(value: Float): Height = Dto(heightCentimeters = value)
    }

    sealed interface HeightChange {
        val centimeters: Float

        @JvmInline value class Dto(override val centimeters: Float) : HeightChange

        companion object {
            fun ofCentimeters(value: Float): HeightChange = Dto(centimeters = value)
        }
    }
}
