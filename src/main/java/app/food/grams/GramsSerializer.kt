/*
 * Stores a nullable gram amount as text such as "12.5 g", and reads it back from the first number
 * followed by g.
 */
package app.food.grams

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class GramsSerializer : KSerializer<Float?> {

    private val stringSerializer = String.serializer()

    /**
     * Reusing the String descriptor makes this field show up as a plain string primitive in the
     * serial format.
     */
    override val descriptor: SerialDescriptor = stringSerializer.descriptor


    override fun deserialize(decoder: Decoder): Float? {
        val text = stringSerializer.deserialize(decoder)
        // Text with no number followed by g parses back to null, and that includes the "null"
        // written for a null amount.
        return text.parseGrams()
    }

    override fun serialize(encoder: Encoder, value: Float?) {
        // Writes the amount with its gram unit, e.g. 12.5 becomes "12.5 g" and null becomes "null".
        stringSerializer.serialize(encoder, value?.let { "$it g" }.toString())
    }
}
