/*
 * Holds a name and serial; as a plain class, it compares by identity.
 */
package llc.arma.ble.domain.model

class ConnectedBleInfo(
    val name: String,
    val serial: String
)
