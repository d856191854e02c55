/*
 * Pairs a device serial with its name, compared by value.
 */
package llc.arma.ble.domain.model

data class BleName(
    val serial: String,
    val name: String
)
