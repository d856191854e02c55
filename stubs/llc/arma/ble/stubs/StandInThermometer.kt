/*
 * Stand-in for the maker's BLE thermometer, which can't be had here. Beyond StandInDevice:
 * - 2a6e: write 01 01 to measure, then read the temperature (s16, hundredths of a degree);
 * - a77db6f2: 04 01 / 04 00 switches the history on / off;
 * - a77db2d8: the history, one temperature (s16, hundredths) per record, oldest first.
 */
package llc.arma.ble.stubs

class StandInThermometer(
    mac: String = "C0:FF:EE:00:00:02",
    name: String = "ArmA Thermometer",
) : StandInDevice(mac, name, type = 2, battery = 80, rssi = -62, tx = 0) {

    /** What a measurement gives, in degrees. */
    var temperature = 23.45f
    var historyEnabled = true
    var records = 40

    override val characteristics = mapOf(READ_CHANNEL to (READ or WRITE), TEMPERATURE to (READ or WRITE))

    /** Record i of the history, oldest first, in hundredths of a degree: a slow swing below now. */
    fun historyValue(index: Int): Int = hundredths(temperature) - 150 + 30 * (index % 10)

    override fun tableStatus() = if (!historyEnabled) 0 else if (records > 0) 1 else 2

    override fun history() = if (historyEnabled && records > 0)
        historyTransfer(shorts((0 until records).map(::historyValue)), unit = 2) else null

    override fun readOther(uuid: java.util.UUID) =
        if (uuid == TEMPERATURE) u16(hundredths(temperature)) else super.readOther(uuid)

    override fun command(value: ByteArray) {
        if (value[0].toInt() == 0x04) historyEnabled = value[1].toInt() == 1 else super.command(value)
    }

    private fun hundredths(degrees: Float) = Math.round(degrees * 100)
}
