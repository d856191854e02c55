/*
 * Holds a rotation count tied to a device id and date.
 */
package llc.arma.ble.domain.model

data class Rotation(
    val bleId: String,
    val date: Long,
    val rotations: Long
)
