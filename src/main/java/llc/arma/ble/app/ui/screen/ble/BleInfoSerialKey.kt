/*
 * Maps a BleInfo to its serial, usable as a per-item key.
 */
package llc.arma.ble.app.ui.screen.ble

import llc.arma.ble.domain.model.BleInfo

private object BleInfoSerialKey : (BleInfo) -> Any? {
    override fun invoke(value: BleInfo): Any? = value.serial
}
