/*
 * Stand-in for the maker's BLE accelerometer, which can't be had here. Modes: 0 acceleration,
 * 1 peak acceleration, 2 RMS, 3 vibration, 4 angle, 5 rotations; scales 0..3 are ±2, 4, 8, 16 g,
 * raw values s16 of the full scale. Beyond StandInDevice:
 * - a77db6f2: 04 01 mode scale switches the history on, 04 00 off;
 * - 2713: 04 then a read gives the history's mode and scale; 04 mode scale fft-mode fft-axis
 *   frequency 01 starts the realtime notifications (three s16 per sample); the same with 02
 *   measures a spectrum and notifies 02 until the app fetches it on a77db2d8;
 * - a77db2d8: the history in the history's mode (three values per record for 0, 1, 2 and 4, one
 *   for 3 and 5), or the measured spectrum, whose timing header is the step and the start (Hz).
 */
package llc.arma.ble.stubs

import java.util.UUID
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class StandInAccelerometer(
    mac: String = "C0:FF:EE:00:00:04",
    name: String = "ArmA Accelerometer",
) : StandInDevice(mac, name, type = 3, battery = 67, rssi = -70, tx = -8) {

    var historyEnabled = true
    var historyMode = 0
    var historyScale = 0
    var records = 30

    /** The realtime stream's mode and scale while it runs, and its sample count. */
    private var stream: Pair<Int, Int>? = null
    private var sample = 0
    private var spectrum: Transfer? = null

    override val characteristics = mapOf(READ_CHANNEL to (READ or WRITE), ACCELEROMETER to (READ or WRITE or NOTIFY))

    /** Raw values of record (or realtime sample) i in a mode and scale. */
    fun point(mode: Int, scale: Int, index: Int): List<Int> = when (mode) {
        3 -> listOf(raw(0.5 * sin(index.toDouble()), scale))
        4 -> (index * PI / 36).let { listOf((16384 * sin(it)).roundToInt(), 0, (16384 * cos(it)).roundToInt()) }
        5 -> listOf(index % 5 + 1)
        else -> listOf(raw(0.1 * sin(index / 3.0), scale), raw(0.2 * cos(index / 3.0), scale), raw(1.0, scale))
    }

    /** Spectrum bin i (s16 of the full scale) for an FFT axis code: one peak at bin 4 + axis. */
    fun spectrumValue(axis: Int, index: Int): Int = 16000 / (1 + (index - 4 - axis) * (index - 4 - axis))

    /** Spectrum bins are this many Hz apart for a frequency code, starting at 0 Hz. */
    fun spectrumStep(frequency: Int): Long = maxOf(1L, RATES[frequency] / (2L * BINS))

    override fun tableStatus() = if (!historyEnabled) 0 else if (records > 0) 1 else 2

    override fun history() = if (historyEnabled && records > 0)
        historyTransfer(shorts((0 until records).flatMap { point(historyMode, historyScale, it) }), unit = 2) else null

    override fun command(value: ByteArray) {
        if (value[0].toInt() != 0x04) return super.command(value)
        historyEnabled = value[1].toInt() == 1
        if (historyEnabled) {
            historyMode = value[2].toInt()
            historyScale = value[3].toInt()
        }
    }

    override fun readOther(uuid: UUID) =
        if (uuid == ACCELEROMETER) byteArrayOf(historyMode.toByte(), historyScale.toByte()) else super.readOther(uuid)

    override fun writeOther(uuid: UUID, value: ByteArray) {
        if (uuid != ACCELEROMETER || value.size < 7) return
        val (mode, scale, axis, frequency) = listOf(value[1], value[2], value[4], value[5]).map { it.toInt() }
        if (value[6].toInt() == 0x01) {
            stream = mode to scale
            sample = 0
        } else {
            val bins = shorts((0 until BINS).map { spectrumValue(axis, it) })
            spectrum = Transfer(bins, 2, spectrumStep(frequency), 0L, 0L)
        }
    }

    override fun request(value: ByteArray): ByteArray {
        val measured = spectrum
        if (value[0].toInt() != 0x02 || measured == null) return super.request(value)
        transfer = measured
        spectrum = null
        return measured.size()
    }

    override fun notification(uuid: UUID): ByteArray? {
        if (spectrum != null) return byteArrayOf(0x02)
        val (mode, scale) = stream ?: return null
        val values = when (mode) {
            3 -> point(mode, scale, sample) + listOf(0, 0)
            5 -> listOf(sample * 20 % 201 - 100, 24, sample / 5)
            else -> point(mode, scale, sample)
        }
        sample++
        return shorts(values)
    }

    override fun disconnected() {
        stream = null
        spectrum = null
    }

    private fun raw(g: Double, scale: Int) = (g * 1000 * Short.MAX_VALUE / (2000 shl scale)).roundToInt()

    companion object {
        const val BINS = 32

        /** Sampling rates (Hz) by frequency code. */
        private val RATES = longArrayOf(0, 1, 10, 25, 50, 100, 200, 400, 1620, 1344)
    }
}
