/*
 * Closed set of singleton BLE error kinds, for exhaustive when.
 */
package llc.arma.ble.domain.common

sealed class BleException {
    object PermissionDenied : BleException()
    object UnexpectedResponse : BleException()
}
