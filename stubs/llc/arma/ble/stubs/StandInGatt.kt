/*
 * Stand-in for the GATT link to the maker's BLE devices, which can't be had here: Robolectric's
 * BluetoothGatt reaches no device, so this shadow (registered for every run in
 * robolectric.properties) lets the stand-in device that StandInRadio attached to the connection
 * answer it, as a device would: on its own thread ("the air"), through the app's
 * BluetoothGattCallback. It reports "connected" a little after connectGatt, since Nordic's client
 * only listens once connectGatt has returned, and sends the device's notifications on
 * characteristics whose CCCD the app wrote. Each discovery hands out new service objects.
 */
package llc.arma.ble.stubs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothStatusCodes
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothGatt

@Implements(BluetoothGatt::class)
class StandInGatt : ShadowBluetoothGatt() {

    private lateinit var gatt: BluetoothGatt
    private var device: StandInDevice? = null
    private var air: ScheduledExecutorService? = null
    private var discovered = emptyList<BluetoothGattService>()
    private val subscribed = ConcurrentHashMap.newKeySet<UUID>()

    /** Called by the radio when the app connects to one of its devices. */
    fun attach(gatt: BluetoothGatt, device: StandInDevice) {
        this.gatt = gatt
        this.device = device
        air = Executors.newSingleThreadScheduledExecutor { Thread(it, "stand-in ${device.mac}").apply { isDaemon = true } }
            .apply {
                CONNECT_DELAYS_MS.forEach { schedule({ notifyConnection(device.mac) }, it, MILLISECONDS) }
                scheduleWithFixedDelay(::notifySubscribers, NOTIFY_PERIOD_MS, NOTIFY_PERIOD_MS, MILLISECONDS)
            }
    }

    /** Each discovery finds new service objects, as on a phone (Nordic's client tells them apart so). */
    @Implementation
    override fun discoverServices(): Boolean = answer { _, device ->
        discovered.forEach(::removeDiscoverableService)
        discovered = device.services().onEach(::addDiscoverableService)
        super.discoverServices()
    }

    @Implementation
    override fun readCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean = answer { callback, device ->
        callback.onCharacteristicRead(gatt, characteristic, device.read(characteristic.uuid), BluetoothGatt.GATT_SUCCESS)
    }

    @Implementation
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray, writeType: Int): Int =
        status(answer { callback, device ->
            device.write(characteristic.uuid, value)
            callback.onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS)
        })

    @Implementation
    @Suppress("DEPRECATION")
    override fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean =
        writeCharacteristic(characteristic, characteristic.value.copyOf(), characteristic.writeType) == BluetoothStatusCodes.SUCCESS

    @Implementation
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor, value: ByteArray): Int = status(answer { callback, _ ->
        if (descriptor.uuid == StandInDevice.CCCD) {
            val uuid = descriptor.characteristic.uuid
            if (value[0].toInt() != 0) subscribed += uuid else subscribed -= uuid
        }
        callback.onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS)
    })

    @Implementation
    @Suppress("DEPRECATION")
    override fun writeDescriptor(descriptor: BluetoothGattDescriptor): Boolean =
        writeDescriptor(descriptor, descriptor.value.copyOf()) == BluetoothStatusCodes.SUCCESS

    @Implementation
    override fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enable: Boolean) = device != null

    @Implementation
    override fun requestMtu(mtu: Int): Boolean = answer { callback, _ ->
        callback.onMtuChanged(gatt, mtu, BluetoothGatt.GATT_SUCCESS)
    }

    @Implementation
    override fun close() {
        super.close()
        air?.shutdownNow()
        air = null
        subscribed.clear()
        device?.disconnected()
    }

    /** Lets the device answer on the air; false when no device is on this link. */
    private fun answer(block: (BluetoothGattCallback, StandInDevice) -> Unit): Boolean {
        val device = device ?: return false
        val air = air ?: return false
        return try {
            air.execute { block(gattCallback, device) }
            true
        } catch (e: RejectedExecutionException) {
            false
        }
    }

    private fun status(sent: Boolean) = if (sent) BluetoothStatusCodes.SUCCESS else BluetoothStatusCodes.ERROR_UNKNOWN

    private fun notifySubscribers() {
        val device = device ?: return
        subscribed.forEach { uuid ->
            val characteristic = discovered.firstNotNullOfOrNull { it.getCharacteristic(uuid) } ?: return@forEach
            device.notification(uuid)?.let { gattCallback.onCharacteristicChanged(gatt, characteristic, it) }
        }
    }

    private companion object {
        /** Once more later, in case the client was slow to listen; a repeat changes nothing for it. */
        val CONNECT_DELAYS_MS = listOf(200L, 1_000L)
        const val NOTIFY_PERIOD_MS = 50L
    }
}
