/*
 * Holds serializable sort and filter settings whose defaults sort by name ascending, leave text
 * empty, span battery 0 to 100 and RSSI -100 to -10, and leave the type null.
 */
package llc.arma.ble.domain.model

import kotlinx.serialization.Serializable

/**
 * The two float ranges are serialized through CFPRSerializer, and every other field through the
 * generated serializer.
 */
@Serializable
data class BleFilter(
    val sortField: Field = Field.Name,
    val sortOrder: Order = Order.Asc,
    val name: String = "",
    val mac: String = "",
    @Serializable(with = CFPRSerializer::class)
    val battery: ClosedFloatingPointRange<Float> = 0f..100f,
    @Serializable(with = CFPRSerializer::class)
    val rssi: ClosedFloatingPointRange<Float> = -100f..-10f,
    val bleType: BleInfo.Type? = null
) {
    /**
     * Enum constants serialize by name, so renaming one changes the serialized form.
     */
    enum class Field {
        Name,
        Mac,
        Distance,
        Dbm,
        Battery
    }

    /**
     * Direction applied together with sortField.
     */
    enum class Order {
        Asc,
        Desc
    }
}
