/*
 * Lets kotlinx.serialization encode a Float closed range as a structure of two float elements,
 * start at index 0 and endInclusive at index 1. deserialize loops over element indices until
 * DECODE_DONE, so the elements may arrive in either order. Once both are present, it builds the
 * range with the .. operator.
 */
package llc.arma.ble.domain.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object CFPRSerializer : KSerializer<ClosedFloatingPointRange<Float>> {
    /**
     * The element names become the keys in formats such as JSON.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "kotlin.ranges.DoubleClosedFloatingPointRange"
    ) {
        element<Float>("start")
        element<Float>("endInclusive")
    }

    override fun serialize(encoder: Encoder, value: ClosedFloatingPointRange<Float>) =
        encoder.encodeStructure(descriptor) {
            encodeFloatElement(descriptor, 0, value.start)
            encodeFloatElement(descriptor, 1, value.endInclusive)
        }


    override fun deserialize(decoder: Decoder): ClosedFloatingPointRange<Float> =
        decoder.decodeStructure(descriptor) {
            var start: Float? = null
            var endInclusive: Float? = null
            while (true) {
                // Any index other than 0 is treated as endInclusive.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> start = decodeFloatElement(descriptor, index)
                    else -> endInclusive = decodeFloatElement(descriptor, index)
                }
            }

            // A missing element leaves its variable null, so input carrying only start fails here.
            if (start == null || endInclusive == null) throw SerializationException("...")
            return@decodeStructure start..endInclusive
        }
}
