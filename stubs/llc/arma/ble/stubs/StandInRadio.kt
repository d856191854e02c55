/*
 * Stand-in for the radio between the phone and the maker's BLE devices, which can't be had here.
 * register() makes a stand-in device known to Robolectric's Bluetooth adapter (getRemoteDevice,
 * its name, and a GATT connection interceptor that puts the device on the link, StandInGatt), and
 * a timer sends every advertising device's advertisement into every running scan
 * (ShadowBluetoothLeScanner.getActiveScans). oneOfEach() registers one device of each type; reset()
 * stops the radio and forgets the devices (call it when a test ends).
 */
package llc.arma.ble.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanSettings
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.timerTask
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

object StandInRadio {

    private const val ADVERTISING_PERIOD_MS = 200L

    private val devices = CopyOnWriteArrayList<StandInDevice>()
    private var timer: Timer? = null

    @Synchronized
    fun <T : StandInDevice> register(device: T): T {
        shadowOf(adapter().getRemoteDevice(device.mac)).apply {
            setName(device.name)
            setGattConnectionInterceptor { gatt -> Shadow.extract<StandInGatt>(gatt).attach(gatt, device) }
        }
        devices += device
        if (timer == null) {
            timer = Timer("stand-in radio", true).apply { schedule(timerTask { advertise() }, 0, ADVERTISING_PERIOD_MS) }
        }
        return device
    }

    fun oneOfEach(): List<StandInDevice> =
        listOf(StandInBeacon(), StandInThermometer(), StandInHost(), StandInAccelerometer()).map { register(it) }

    @Synchronized
    fun reset() {
        timer?.cancel()
        timer = null
        devices.clear()
    }

    private fun advertise() {
        try {
            val scanner = adapter().bluetoothLeScanner ?: return
            val scans = shadowOf(scanner).activeScans.toList().mapNotNull { it.scanCallback() }
            devices.filter { it.advertising }.forEach { device ->
                val result = device.scanResult(adapter().getRemoteDevice(device.mac))
                scans.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
            }
        } catch (e: ConcurrentModificationException) {
            // a scan started or stopped meanwhile: the next round sends it
        }
    }

    @Suppress("DEPRECATION")
    private fun adapter() = BluetoothAdapter.getDefaultAdapter()
}
