/*
 * Stand-in for the maker's BLE host, which can't be had here: it keeps a table of device serials
 * (MACs) and a history of which of them it saw. Beyond StandInDevice:
 * - a77db2d8: 06 reads the table, n then n serials of 6 bytes; the history payload is one record
 *   per interval, oldest first: flags (bit 0 hit), n, n serials; its size counts bytes;
 * - a77db6f2: 06, n, n serials replaces the table.
 * Its read interval (02 / 08) is in seconds.
 */
package llc.arma.ble.stubs

class StandInHost(
    mac: String = "C0:FF:EE:00:00:03",
    name: String = "ArmA Host",
) : StandInDevice(mac, name, type = 4, battery = 100, rssi = -48, tx = 4) {

    val table = mutableListOf<String>()
    var records = 12

    init {
        readInterval = 30
    }

    override val characteristics = mapOf(READ_CHANNEL to (READ or WRITE))

    /** Record i of the history, oldest first: whether it is a hit, and which table devices it saw. */
    @Synchronized
    fun historyRecord(index: Int): Pair<Boolean, List<String>> =
        (index % 4 == 0) to table.filterIndexed { position, _ -> (index + position) % 2 == 0 }

    override fun tableStatus() = if (records > 0) 1 else 2

    override fun history() = if (records > 0) historyTransfer(
        (0 until records).map(::historyRecord).fold(ByteArray(0)) { bytes, (hit, serials) ->
            bytes + byteArrayOf(if (hit) 1 else 0, serials.size.toByte()) + macs(serials)
        },
        unit = 1,
    ) else null

    override fun request(value: ByteArray) =
        if (value[0].toInt() == 0x06) byteArrayOf(table.size.toByte()) + macs(table) else super.request(value)

    override fun command(value: ByteArray) {
        if (value[0].toInt() != 0x06) return super.command(value)
        val serials = (0 until (value[1].toInt() and 0xFF)).map { index ->
            (0 until 6).joinToString(":") { "%02X".format(value[2 + 6 * index + it].toInt() and 0xFF) }
        }
        table.clear()
        table.addAll(serials)
    }

    private fun macs(serials: List<String>) = serials.fold(ByteArray(0)) { bytes, serial ->
        bytes + serial.split(':').map { it.toInt(16).toByte() }.toByteArray()
    }
}
