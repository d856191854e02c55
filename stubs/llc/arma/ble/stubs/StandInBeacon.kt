/*
 * Stand-in for the maker's BLE beacon, which can't be had here: it only advertises, takes a TX
 * level (2a07), a password and the save command (a77db6f2) and tells its version (StandInDevice).
 */
package llc.arma.ble.stubs

import java.util.UUID

class StandInBeacon(
    mac: String = "C0:FF:EE:00:00:01",
    name: String = "ArmA Beacon",
) : StandInDevice(mac, name, type = 1, battery = 95, rssi = -55, tx = -4) {

    override val characteristics = emptyMap<UUID, Int>()
}
