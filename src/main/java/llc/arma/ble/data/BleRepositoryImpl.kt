/*
 * Keeps a process-wide map of nearby BLE devices, filled by a scan flow, and serves device state,
 * history, spectre and realtime data and setting writes through a GATT client. Scanning must run
 * first: getBleBySerial only finds serials that a scan has put into resultList, and it picks a
 * beacon ticker or a one-shot GATT read by the stored device type. Each read or write method
 * connects, discovers the service under serviceUUID, uses characteristics found by the UUID
 * constants at the bottom, and closes the connection in a finally block on every exit. Failures
 * come back as Result values instead of thrown exceptions. calculateAngle is a standalone helper
 * that turns a 2D vector into degrees.
 */
package llc.arma.ble.data

import android.app.Application
import android.os.SystemClock
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.PI
import kotlin.math.atan
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.data.extensions.checkPermission
import llc.arma.ble.data.extensions.fromByte
import llc.arma.ble.data.extensions.get4byteUIntAt
import llc.arma.ble.data.extensions.getSendData
import llc.arma.ble.data.extensions.toTemperature
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.repository.BleRepository
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.core.scanner.BleNumOfMatches
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerCallbackType
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerMatchMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerSettings
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner

/**
 * As a singleton, one instance and so one resultList is shared by every caller. Entries are never
 * removed in this class, so devices seen in an earlier scan stay available to getBleBySerial.
 */
@Singleton
class BleRepositoryImpl @Inject constructor(
    private val app: Application
) : BleRepository {

    /**
     * Keyed by serial, so repeated advertisements from one device overwrite its entry with the
     * newest BleInfo. It is a synchronized map because the scan coroutine on the IO dispatcher
     * writes to it while the timer thread reads it.
     */
    val resultList: MutableMap<String, BleInfo> = Collections.synchronizedMap(mutableMapOf<String, BleInfo>())

    override fun getBleAroundFlow(): Result<Flow<List<BleInfo>>, BleException> {
        // Permission is checked once, when the flow is built. A denied check returns a failure and
        // no flow at all.
        return if (app.checkPermission()) {
            Result.success(callbackFlow {
                // A new scanner is created for each collection, so each collector starts its own
                // scan.
                val scanner = BleScanner(app)
                val settings = BleScannerSettings(
                    BleScanMode.SCAN_MODE_LOW_LATENCY,
                    0L,
                    false,
                    BleScannerCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                    BleNumOfMatches.MATCH_NUM_ONE_ADVERTISEMENT,
                    BleScannerMatchMode.MATCH_MODE_AGGRESSIVE
                )
                // Only advertisements with a device name are kept, and ones that toBleInfo turns
                // into null are dropped. The scan runs in its own IO scope rather than the
                // callbackFlow's scope, so it has to be cancelled by hand in awaitClose.
                val job = scanner.scan(settings = settings)
                    .filter { it.device.name != null }
                    .onEach { scanResult ->
                        scanResult.toBleInfo()?.let { resultList[it.serial] = it }
                    }
                    .launchIn(CoroutineScope(Dispatchers.IO))

                // Publish the collected devices every 500 ms
                val timer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            // The values are copied inside synchronized(resultList) because
                            // iterating a synchronized map's view without holding its lock is not
                            // safe against the scan's concurrent writes. The first list goes out
                            // after 500 ms. A full or closed channel just drops that tick, since
                            // trySend's result is ignored.
                            trySend(synchronized(resultList) { resultList.values.toList() })
                        }
                    }, 500, 500)
                }

                // Closing the flow stops both producers. Without this the scan and the timer
                // thread would keep running after the collector leaves.
                awaitClose {
                    job.cancel()
                    timer.cancel()
                }
            })
        } else Result.failure(BleException.PermissionDenied)
    }

    override suspend fun getBleBySerial(serial: String): Result<Flow<Ble>, BleException> {
        // An unknown serial, such as one no scan has seen yet, fails with UnexpectedResponse.
        val info = resultList[serial] ?: return Result.failure(BleException.UnexpectedResponse)
        return when (info.type) {
            // This branch never opens a GATT connection. The beacon state comes from scan data
            // alone and is re-read from resultList on every pass, so newer advertisements show up.
            BleInfo.Type.BEACON -> Result.success(flow {
                while (true) {
                    // If the entry is missing, nothing is emitted for that tick, but the loop
                    // keeps going until the collector cancels.
                    resultList[serial]?.let {
                        // Example: a device last seen at scanTime t and checked at t + 16 s gives
                        // a difference of 16_000_000_000 ns, which is over the limit, so rssi
                        // becomes null. At t + 10 s the stored rssi is kept. An unmapped tx byte
                        // falls back to TX.ZERO.
                        val ble = Ble.Beacon(
                            info = it.copy(
                                // If we didn't see beacon on scanning callback more than 15 seconds =>
                                // then it probably can be out of ble range. => mark it out of range
                                rssi = if (SystemClock.elapsedRealtimeNanos() - it.scanTime > 15_000_000_000) null
                                else it.rssi
                            ),
                            state = Ble.BleState(
                                Ble.BleState.TX.fromByte(it.tx.toByte()) ?: Ble.BleState.TX.ZERO
                            )
                        )
                        emit(ble)
                    }

                    // for every tick generate new beacon state
                    delay(1000)
                }
            })

            BleInfo.Type.ACCELEROMETER -> {
                // The state is read once here, before the flow is returned, so connection errors
                // reach the caller as a failed Result rather than inside the flow.
                val result = readAccelState(info.serial, info.recordEnabled)
                val state = result.value
                // The read's value is checked for a failure first. Only otherwise is it cast to
                // the state and passed to accelerometerStateFlow along with the stored info.
                if (state is Result.Failure<*>) return Result.failure(state.error as BleException)
                Result.success(flow { accelerometerStateFlow(info, state as Ble.Accelerometer.AccelerometerState) })
            }

            BleInfo.Type.THERMOMETER -> {
                // Follows the same pattern as the accelerometer branch, using the thermometer read
                // and thermometerStateFlow.
                val result = readThermometerState(info.serial, info.recordEnabled)
                val state = result.value
                if (state is Result.Failure<*>) return Result.failure(state.error as BleException)
                Result.success(flow { thermometerStateFlow(info, state as Ble.Thermometer.ThermometerState) })
            }
        }
    }

    /*** Read thermometer state from selected device */
    private suspend fun readThermometerState(address: String, isRecordingEnabled: Boolean): Result<Ble.Thermometer.ThermometerState, BleException> {
        // The GATT connection opened below is closed in finally, which also runs for the early
        // returns when the service or a characteristic is missing.
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = address,
            scope = CoroutineScope(Dispatchers.IO)
        )

        try {
            val service = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // Both the measurement request and the read that follows go through this one
            // characteristic, so the write has to come before the read.
            val temp = service.findCharacteristic(temperatureReadUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // CMD { 1, 1 }: request a temperature measurement
            temp.write(DataByteArray.from(1.toByte(), 1.toByte()))

            // Wait 2 seconds before reading the temperature
            delay(2_000)

            // Read temperature
            val temperature = temp.read().value.copyOf()
                .asUByteArray()
                .toTemperature()

            val interval = service.findCharacteristic(intervalReadUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // The same 0x03 00 00 00 request is sent by readAccelState, and the value read right
            // after it is taken as the history interval.
            interval.write(DataByteArray.from(0x03.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte()))

            // A 4-byte reply is masked to its low 32 bits, so the Long holds an unsigned 32-bit
            // number and stays non-negative. A reply of any other length gives 0.
            val historyInterval = interval.read().value
                .let { if (it.size == 4) it.get4byteUIntAt(0).toLong() and 0xFF_FF_FF_FFL else 0L }

            return Result.success(
                Ble.Thermometer.ThermometerState(
                    temperature = temperature,
                    isRecordingEnabled = isRecordingEnabled,
                    historyInterval = historyInterval
                )
            )

        } catch (e: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a device error. Every other throwable becomes UnexpectedResponse.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /*** Read Accelerometer state from selected device */
    private suspend fun readAccelState(address: String, recordEnabled: Boolean): Result<Ble.Accelerometer.AccelerometerState, BleException> {
        // Uses the same connect, discover and close structure as readThermometerState, and any
        // throwable inside the try becomes UnexpectedResponse.
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = address,
            scope = CoroutineScope(Dispatchers.IO)
        )

        try {
            val service = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            val interval = service.findCharacteristic(intervalReadUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // Read history interval
            interval.write(DataByteArray.from(0x03.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte()))
            // Follows the same rule as in readThermometerState: a 4-byte reply becomes an unsigned
            // 32-bit Long, and any other length gives 0.
            val historyInterval = interval.read().value
                .let { if (it.size == 4) it.get4byteUIntAt(0).toLong() and 0xFF_FF_FF_FFL else 0L }

            // if recording not enabled skip this
            val settings = if (!recordEnabled) Ble.Accelerometer.HistorySettings.Disabled
            else {
                // Looked up only when recording is enabled. With recording off, no 0x04 command is
                // sent and the state carries HistorySettings.Disabled.
                val cmd = service.findCharacteristic(accelerometerReadUUID)
                    ?: return Result.failure(BleException.UnexpectedResponse)

                // Response: { mode, scale }
                cmd.write(DataByteArray.from(0x04.toByte()))
                // A response shorter than two bytes throws on indexing and ends up in the catch as
                // UnexpectedResponse. A byte that AccelScale or AccelViewMode cannot map fails the
                // same way. isCyclicEnabled is always false from this read.
                val response = cmd.read().value
                Ble.Accelerometer.HistorySettings.Enabled(
                    scale = AccelScale.fromByte(response[1]) ?: return Result.failure(BleException.UnexpectedResponse),
                    mode = AccelViewMode.fromByte(response[0]) ?: return Result.failure(BleException.UnexpectedResponse),
                    isCyclicEnabled = false
                )
            }

            return Result.success(
                Ble.Accelerometer.AccelerometerState(
                    historySettings = settings,
                    historyInterval = historyInterval
                )
            )
        } catch (e: Throwable) {
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    override suspend fun getAccelerometerSpectreBySerial(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency
    ): Flow<Result<ProgressState<List<Ble.Accelerometer.SpectrePoint>>, BleException>> {
        // Passes the call on with the injected Application. The argument order differs from this
        // method's parameters, but every argument is named, so each value reaches its matching
        // parameter.
        return readAccelerometerSpectre(
            device = serial,
            app = app,
            accelMode = accelMode,
            accelScale = accelScale,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        )
    }

    override suspend fun getTemperatureHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>> {
        // Both history getters only pass the serial and the Application through.
        return readThermometerHistory(
            device = serial,
            app = app
        )
    }

    override suspend fun getAccelerometerHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> {
        return getAccelerometerHistory(
            device = serial,
            app = app
        )
    }

    override suspend fun writeBle(
        serial: String,
        request: Ble.Thermometer.WriteRequest
    ): Result<Unit, BleException> {
        // Splits an Int into four bytes, most significant first. For example, 300 (0x0000012C)
        // gives 00 00 01 2C.
        fun to4ByteArrayInBigEndian(int: Int): ByteArray {
            return (3 downTo 0).map { i -> (int shr (i * 8)).toByte() }.toByteArray()
        }

        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        // The writers connect with a Default-dispatcher scope, while the reads above use IO.
        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = serial,
            scope = CoroutineScope(Dispatchers.Default)
        )

        try {
            val service = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // Only non-null request fields are written, in the order tx, save-history, interval.
            // Each lookup uses !!, so a missing characteristic throws NullPointerException, which
            // the catch turns into UnexpectedResponse, and writes already sent before it stay
            // applied.
            request.tx?.apply {
                service.findCharacteristic(txWriteUUID)!!
                    .write(DataByteArray.from(this.getSendData()))
            }

            // The payload is 0x04 followed by 0x01 when saving is on or 0x00 when it is off.
            request.saveHistory?.apply {
                service.findCharacteristic(saveEnabledWriteUUID)!!
                    .write(DataByteArray.from(
                        *listOf<Byte>(
                            0x04.toByte(),
                            if (this) 0x01.toByte() else 0x00.toByte()
                        ).toByteArray()
                    ))
            }

            // Reversing the helper's big-endian bytes sends the interval least significant byte
            // first. For example, an interval of 300 is sent as 03 2C 01 00 00.
            request.historyInterval?.apply {
                service.findCharacteristic(intervalWriteUUID)!!
                    .write(DataByteArray.from(
                        *listOf(0x03.toByte()).plus(
                            to4ByteArrayInBigEndian(this.toInt()).reversed()
                        ).toByteArray()
                    ))
            }

            return Result.success(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    override suspend fun writeBle(
        serial: String,
        request: Ble.Beacon.WriteRequest
    ): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = serial,
            scope = CoroutineScope(Dispatchers.Default)
        )

        try {
            val tx = request.tx
            // Services are discovered only when tx is set. A request without tx connects and
            // closes without writing and still returns success.
            if (tx != null) {
                val service = gatt.discoverServices().findService(serviceUUID)
                val txWrite = service?.findCharacteristic(txWriteUUID)
                // A missing service or characteristic is reported here as an explicit failure
                // rather than through a !! exception, though both end as UnexpectedResponse.
                if (service == null || txWrite == null)
                    return Result.failure(BleException.UnexpectedResponse)

                txWrite.write(DataByteArray.from(tx.getSendData()))
            }

            return Result.success(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    override suspend fun writeBle(
        serial: String,
        request: Ble.Accelerometer.WriteRequest
    ): Result<Unit, BleException> {
        // This is the same local helper as in the thermometer writeBle: it puts the most
        // significant byte first, and the bytes are reversed below before sending.
        fun to4ByteArrayInBigEndian(int: Int): ByteArray {
            return (3 downTo 0).map { i -> (int shr (i * 8)).toByte() }.toByteArray()
        }

        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = serial,
            scope = CoroutineScope(Dispatchers.Default)
        )

        try {
            val service = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            request.tx?.apply {
                service.findCharacteristic(txWriteUUID)!!
                    .write(DataByteArray.from(this.getSendData()))
            }

            // Enabled settings send four bytes: 0x04, 0x01, then the encoded mode and scale.
            // Disabled sends just 0x04, 0x00.
            request.saveHistorySettings?.apply {
                service.findCharacteristic(saveEnabledWriteUUID)!!
                    .write(DataByteArray.from(
                        *mutableListOf<Byte>(
                            0x04.toByte(),
                            if (this is Ble.Accelerometer.HistorySettings.Enabled) 0x01.toByte() else 0x00.toByte()
                        ).also { list ->
                            if (this is Ble.Accelerometer.HistorySettings.Enabled) {
                                // Mode goes before scale, which matches readAccelState, where
                                // response byte 0 is read as mode and byte 1 as scale.
                                list.add(mode.getSendData())
                                list.add(scale.getSendData())
                            }
                        }.toByteArray()
                    ))
            }

            // Uses the same interval payload as the thermometer writer: 0x03 followed by the
            // helper's four bytes reversed, so the least significant byte comes first.
            request.historyInterval?.apply {
                service.findCharacteristic(intervalWriteUUID)!!
                    .write(DataByteArray.from(
                        *listOf(0x03.toByte()).plus(
                            to4ByteArrayInBigEndian(this.toInt()).reversed()
                        ).toByteArray()
                    ))
            }

            return Result.success(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    override suspend fun changeBlePassword(
        password: String,
        serial: String
    ): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)

        val gatt = ClientBleGatt.connect(
            context = app,
            macAddress = serial,
            scope = CoroutineScope(Dispatchers.Default)
        )

        try {
            val service = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            val passw = service.findCharacteristic(passwordWriteUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)

            // The payload is 0x08 followed by the password's US-ASCII bytes. An empty password
            // sends the single byte 0x08, and characters outside ASCII are replaced by the
            // encoder's replacement byte '?' instead of failing.
            passw.write(
                DataByteArray(
                    listOf(0x08.toByte()).plus(password.toByteArray(Charsets.US_ASCII).toList()).toByteArray()
                )
            )

            return Result.success(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    override fun getAccelerometerMeasureBySerialFlow(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency
    ): Flow<Result<Ble.Accelerometer.RealtimePoint, BleException>> {
        // Not a suspend function: it returns the flow from getAccelerometerRealtimeData directly,
        // with the Application added.
        return getAccelerometerRealtimeData(
            app = app,
            device = serial,
            accelScale = accelScale,
            accelMode = accelMode,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        )
    }
}

/**
 * Every GATT method in this file looks up its characteristics under this single service.
 */
val serviceUUID: UUID = UUID.fromString("a77db03a-9bc4-11ed-a8fc-0242ac120002")

/**
 * readAccelState uses this for the mode and scale query sent as 0x04.
 */
val accelerometerReadUUID: UUID = UUID.fromString("00002713-0000-1000-8000-00805f9b34fb")
/**
 * The two history UUIDs and intervalReadUUID hold the same value, so they name one characteristic.
 */
val temperatureHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")
val accelerometerHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val temperatureReadUUID: UUID = UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb")
val intervalReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

/**
 * This value is shared with saveEnabledWriteUUID, passwordWriteUUID and flashWriteUUID. Interval,
 * save-history and password writes therefore go to one characteristic and differ only in their
 * leading byte: 0x03, 0x04 and 0x08.
 */
val intervalWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
val saveEnabledWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
val passwordWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")
/**
 * Among the write UUIDs, only this one has its own value. Both tx writers send getSendData() bytes
 * to it with no prefix added here.
 */
val txWriteUUID: UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")
val flashWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

// Angle of the vector (first, second) in degrees, in the range (-180, 180]
fun calculateAngle(first: Float, second: Float): Float{
    // Branching on the signs gives a full-circle angle, which atan(second / first) alone cannot,
    // since atan only covers -90° to 90°. For example, (1, 1) gives 45°, (-1, 1) gives atan(-1) +
    // π, which is 135°, and (-1, -1) gives atan(1) - π, which is -135°.
    var newX = first
    var ret = 0F

    // The zero vector is nudged into the first branch, where atan(0 / 0.0001) is 0, so (0, 0)
    // returns 0°.
    if((newX == 0F) && (second == 0F)) {
        newX = 0.0001F
    }
    if(newX > 0F) {
        ret = atan(second / newX)
    }
    else if((newX < 0F) && (second >= 0F)){
        // With first negative and second zero, atan(-0) + π gives 180°, which is why the range
        // includes 180 but not -180.
        ret = atan(second / newX) + PI.toFloat()
    }
    else if((newX < 0F) && (second < 0F)){
        ret = atan(second / newX) - PI.toFloat()
    }
    else if((newX == 0F) && (second > 0F)){
        // Reached only when first is exactly 0 and second is nonzero, since the zero vector was
        // nudged earlier. These two branches return exactly 90° and -90°.
        ret = (PI / 2).toFloat()
    }
    else if ((newX == 0F) && (second < 0F)){
        ret = -(PI / 2).toFloat()
    }
    return ret * 180F / PI.toFloat()
}
