/*
 * Keeps a shared map of nearby devices, filled by a BLE scan, and uses it to open GATT connections
 * that read or change each device type's settings. getBleAroundFlow scans and records each
 * advertisement in resultList, and republishes recently seen entries on a timer. getBleBySerial
 * needs that entry: it connects once, reads the firmware version and the type-specific state,
 * closes the link, and returns a flow that merges later scan data into that snapshot. The writeBle
 * overloads and changeBlePassword each connect, write command-prefixed byte arrays, and map any
 * exception to UnexpectedResponse. History, spectre and realtime calls are forwarded to top-level
 * helpers.
 */
package llc.arma.ble.data.repository

import android.annotation.SuppressLint
import android.app.Application
import android.os.SystemClock
import android.util.Log
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.PI
import kotlin.math.atan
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
import llc.arma.ble.data.db.RotationsDao
import llc.arma.ble.data.repository.extensions.batteryLevel
import llc.arma.ble.data.repository.extensions.checkPermission
import llc.arma.ble.data.repository.extensions.fromByte
import llc.arma.ble.data.repository.extensions.get4byteUIntAt
import llc.arma.ble.data.repository.extensions.sendData
import llc.arma.ble.data.repository.extensions.to4ByteArrayInBigEndian
import llc.arma.ble.data.repository.extensions.historyTableStatus
import llc.arma.ble.data.repository.extensions.toTemperature
import llc.arma.ble.data.repository.extensions.type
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
import no.nordicsemi.android.common.core.DataByteArray
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.scanner.BleNumOfMatches
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerCallbackType
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerMatchMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerSettings
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner

/**
 * Single instance, so every caller shares one resultList. Scan results written by getBleAroundFlow
 * are the only source of the BleInfo that getBleBySerial starts from.
 */
@Singleton
class BleRepositoryImpl @Inject constructor(
    private val app: Application,
    private val rotationsDao: RotationsDao
) : BleRepository {

    /**
     * Keyed by device address. Scan coroutines on the IO dispatcher write it, the timer thread
     * reads it, and so do the suspend methods. Entries are added or replaced here, never removed,
     * so a device stays listed after it stops advertising.
     */
    val resultList: MutableMap<String, BleInfo> = Collections.synchronizedMap(mutableMapOf<String, BleInfo>())

    /**
     * A snapshot of every entry ever scanned, with no 5-second freshness filter applied.
     */
    override fun getFoundBle(): List<BleInfo> = resultList.values.toList()

    /**
     * Permission is checked once, when this is called. The returned flow is cold: each collection
     * starts its own scanner and timer, while all collections share resultList.
     */
    @SuppressLint("MissingPermission")
    override fun getBleAroundFlow(): Result<Flow<List<BleInfo>>, BleException> {
        return if (app.checkPermission()) {
            Result.success(
                callbackFlow {
                    val scanner = BleScanner(app)
                    val scopeIO = CoroutineScope(Dispatchers.IO)
                    // The scan runs in its own IO scope, not the flow's producer scope, so it must
                    // be cancelled by hand in awaitClose. Results with a null device name are
                    // dropped, so stored entries always have a name.
                    val job =
                        scanner.scan(
                            settings = BleScannerSettings(
                                BleScanMode.SCAN_MODE_LOW_LATENCY,
                                0L,
                                false,
                                BleScannerCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                                BleNumOfMatches.MATCH_NUM_ONE_ADVERTISEMENT,
                                BleScannerMatchMode.MATCH_MODE_AGGRESSIVE
                            )
                        )
                            .filter { it.device.name != null }
                            .onEach {
                                // A new scan result replaces the entry. Type, battery and tableStatus
                                // are read from the manufacturer data (id 0x59) of each
                                // advertisement, as BleScanResultExtensions decodes them. tx comes
                                // from the last manufacturer-data byte, falling back to the previous
                                // tx, then 0. rssi may be null.
                                resultList[it.device.address] = BleInfo(
                                    serial = it.device.address,
                                    name = it.device.name ?: "",
                                    batteryLevel = it.batteryLevel ?: 0,
                                    tx = it.data?.scanRecord?.manufacturerSpecificData?.get(0x59)
                                        ?.value?.lastOrNull()?.toInt()
                                        ?: resultList[it.device.address]?.tx
                                        ?: 0,
                                    rssi = it.data?.rssi,
                                    type = it.type,
                                    scanTime = SystemClock.elapsedRealtime(),
                                    tableStatus = it.historyTableStatus
                                )
                            }
                            .launchIn(scopeIO)
                    // Periodically publish the devices seen recently
                    val timer = Timer().apply {
                        // First publication comes after 500 ms, then every 500 ms.
                        schedule(object : TimerTask() {
                            override fun run() {
                                // trySend is used because TimerTask.run is on the Timer thread,
                                // not in a coroutine. If the channel is closed or full, the send
                                // fails and the list is skipped. The check is strict: an entry
                                // scanned 4999 ms ago is sent, one scanned 5000 ms ago is not.
                                trySend(resultList.values.filter { it.name != null && SystemClock.elapsedRealtime() - it.scanTime < 5000L }
                                    .toList())
                            }
                        }, 500L, 500L)
                    }
                    // Runs when the collector stops. It stops both the scan job and the timer,
                    // which would otherwise keep running in their own scope and thread.
                    awaitClose {
                        job.cancel()
                        timer.cancel()
                    }
                }
            )
        } else {
            Result.failure(BleException.PermissionDenied)
        }
    }

    /**
     * Fails with UnexpectedResponse unless the serial was seen by a scan first. The GATT link is
     * used only before the return: the finally block closes it. The returned flow then works only
     * from resultList and the captured snapshot.
     */
    override suspend fun getBleBySerial(serial: String): Result<Flow<Ble>, BleException> {
        // RSSI older than 15 seconds is dropped
        fun updateBleInfo(info: BleInfo): BleInfo =
            info.copy(rssi = if (SystemClock.elapsedRealtime() - info.scanTime > 15000L) null else info.rssi)

        // A tx byte that TX.fromByte does not recognise falls back to TX.ZERO.
        fun BleInfo.updateState(version: Version): Ble.BleState = Ble.BleState(
            tx = Ble.BleState.TX.fromByte(tx.toByte()) ?: Ble.BleState.TX.ZERO,
            version = version
        )

        val info = resultList[serial] ?: return Result.failure(BleException.UnexpectedResponse)
        // The connection gets its own IO scope, separate from the caller's coroutine.
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.IO))
        try {
            // Read for every type. It also gates the accelerometer's timeout-interval read.
            val version = gatt.readVersion()
            val ble = when (info.type) {
                BleInfo.Type.BEACON -> Ble.Beacon(
                    info = updateBleInfo(info = info),
                    state = info.updateState(version = version)
                )

                BleInfo.Type.HOST -> {
                    // getOrResult's lambda returns straight out of getBleBySerial with the device
                    // error. The finally block still closes the connection.
                    val state = gatt.readHostState().getOrResult { error -> return Result.failure(error) }
                    Ble.Host(
                        info = updateBleInfo(info = info),
                        state = info.updateState(version = version),
                        hostState = state
                    )
                }

                BleInfo.Type.THERMOMETER -> {
                    val state =
                        gatt.readThermometerState(status = info.tableStatus).getOrResult { error ->
                            return Result.failure(error)
                        }
                    Ble.Thermometer(
                        info = updateBleInfo(info = info),
                        state = info.updateState(version = version),
                        thermometerState = state
                    )
                }

                BleInfo.Type.ACCELEROMETER -> {
                    val state =
                        gatt.readAccelState(status = info.tableStatus, version = version).getOrResult { error ->
                            return Result.failure(error)
                        }
                    Ble.Accelerometer(
                        info = updateBleInfo(info = info),
                        state = info.updateState(version = version),
                        accelerometerState = state
                    )
                }
            }
            // The snapshot in ble keeps the type-specific state read over GATT. Each emission
            // refreshes only the scan-derived info and the tx-based state.
            return Result.success(
                flow {
                    // Each field prefers the current scan entry and falls back to the snapshot's
                    // value. The 15-second RSSI cutoff of updateBleInfo is not reapplied here.
                    fun BleInfo.updateInfo(serial: String) = BleInfo(
                        serial = this.serial,
                        name = name,
                        batteryLevel = resultList[serial]?.batteryLevel ?: batteryLevel,
                        tx = resultList[serial]?.tx ?: tx,
                        rssi = resultList[serial]?.rssi ?: rssi,
                        type = (resultList[serial]?.type ?: type),
                        scanTime = resultList[serial]?.scanTime ?: scanTime,
                        tableStatus = resultList[serial]?.tableStatus ?: tableStatus,
                    )

                    // Never ends on its own. It emits every 2 s until the collector cancels it.
                    while (true) {
                        // If the serial has no entry in resultList, the original snapshot is
                        // emitted unchanged.
                        emit(resultList[serial]?.updateState(version = version)?.let {
                            when (ble) {
                                is Ble.Accelerometer -> Ble.Accelerometer(
                                    info = ble.info.updateInfo(serial),
                                    state = it,
                                    accelerometerState = ble.accelerometerState
                                )
                                is Ble.Beacon -> Ble.Beacon(
                                    info = ble.info.updateInfo(serial),
                                    state = it
                                )
                                is Ble.Host -> Ble.Host(
                                    info = ble.info.updateInfo(serial),
                                    state = it,
                                    hostState = ble.hostState
                                )
                                is Ble.Thermometer -> Ble.Thermometer(
                                    info = ble.info.updateInfo(serial),
                                    state = it,
                                    thermometerState = ble.thermometerState
                                )
                            }
                        } ?: ble)
                        delay(2000L)
                    }
                }
            )
        } catch (err: Throwable) {
            // Any failure in connecting, reading or parsing, including a malformed version string,
            // ends here as UnexpectedResponse.
            err.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /**
     * Needs the tableStatus taken from the advertisement. The GATT link does not report whether
     * history saving is enabled.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGatt.readThermometerState(
        status: BleInfo.HistoryTableStatus
    ): Result<Ble.Thermometer.ThermometerState, BleException> {
        // Any missing service, characteristic or read value gives UnexpectedResponse, not a
        // partial state.
        val dService = discoverServices().findService(serviceUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        // Request a measurement, wait for it, then read the result
        val temperature =
            dService.findCharacteristic(temperatureReadUUID)
                ?.apply {
                    write(DataByteArray.from(0x01, 0x01))
                }
                ?.apply { delay(2000) }
                ?.read()
                ?.value?.toUByteArray()?.toTemperature()
                ?: return Result.failure(BleException.UnexpectedResponse)
        // An answer that is not exactly 4 bytes gives an interval of 0 rather than an error.
        val interval = dService.findCharacteristic(intervalReadUUID)
            ?.readWriteInterval()
            ?.getOrResult { return Result.failure(it) }
            ?: return Result.failure(BleException.UnexpectedResponse)
        return Result.success(
            Ble.Thermometer.ThermometerState(
                temperature = temperature,
                saveHistory = status != BleInfo.HistoryTableStatus.DISABLED,
                historyInterval = interval
            )
        )
    }

    /**
     * Both intervals come from the same characteristic, read one after the other with different
     * request bytes.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGatt.readHostState(): Result<Ble.Host.HostState, BleException> {
        val dService = discoverServices().findService(serviceUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        // Several UUID constants below resolve to this same value. In the shown code, requests on
        // it differ only by the bytes written before the read.
        val characteristic = dService.findCharacteristic(intervalReadUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        val writeInterval =
            characteristic.readWriteInterval().getOrResult { return Result.failure(it) }
        // The host keeps its read interval in seconds (writeBle divides by 1000), so it is scaled
        // back to milliseconds here.
        val readInterval =
            characteristic.readTimeoutInterval().getOrResult { return Result.failure(it) } * 1000
        return Result.success(
            Ble.Host.HostState(
                historyInterval = writeInterval,
                readInterval = readInterval
            )
        )
    }

    /**
     * Writes the request, then reads the reply from the same characteristic. The order matters,
     * because the read returns the answer to the last write.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGattCharacteristic.readWriteInterval(): Result<Long, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        write(DataByteArray.from(0x03, 0x00, 0x00, 0x00))
        // The mask keeps the result within the unsigned 32-bit range 0..4294967295. A reply of any
        // length other than 4 is reported as success with 0.
        return read()
            .value
            .takeIf { it.size == 4 }
            ?.let { Result.success(it.get4byteUIntAt(0).toLong().and(0xFFFFFFFFL)) }
            ?: Result.success(0L)
    }

    /**
     * Same exchange as readWriteInterval, with 0x08 as the first request byte.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGattCharacteristic.readTimeoutInterval(): Result<Long, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        write(DataByteArray.from(0x08, 0x00, 0x00, 0x00))
        return read().value.takeIf { it.size == 4 }
            ?.let { Result.success(it.get4byteUIntAt(0).toLong().and(0xFFFFFFFFL)) }
            ?: Result.success(0L)
    }

    /**
     * A device without the version service or characteristic is treated as 0.0.0-0.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGatt.readVersion(): Version {
        val dService = discoverServices().findService(versionServiceUUID)
            ?: return Version.fromString("0.0.0-0")
        val version = dService.findCharacteristic(firmwareVersionUUID)?.read()?.value?.decodeToString()
            ?: return Version.fromString("0.0.0-0")
        // A string not shaped like "a.b.c-d" throws here; getBleBySerial's catch turns that into
        // UnexpectedResponse.
        return Version.fromString(version)
    }

    /**
     * The version decides whether the timeout interval is read. The advertised tableStatus decides
     * whether history settings are fetched.
     */
    @SuppressLint("MissingPermission")
    private suspend fun ClientBleGatt.readAccelState(
        status: BleInfo.HistoryTableStatus,
        version: Version
    ): Result<Ble.Accelerometer.AccelerometerState, BleException> {
        val dService = discoverServices().findService(serviceUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        val characteristic = dService.findCharacteristic(intervalReadUUID)
            ?: return Result.failure(BleException.UnexpectedResponse)
        val writeInterval =
            characteristic.readWriteInterval().getOrResult { return Result.failure(it) }
        // The timeout interval is only read from firmware newer than 0.0.0-0
        val readInterval =
            if (version > Version.fromString("0.0.0-0"))
                characteristic.readTimeoutInterval().getOrResult { return Result.failure(it) }
            else 0L
        val historySettings = when (status) {
            BleInfo.HistoryTableStatus.EMPTY, BleInfo.HistoryTableStatus.NOT_EMPTY -> {
                // The reply must hold at least 2 bytes: byte 0 gives the view mode and byte 1
                // gives the scale. A shorter reply throws an index error, which the caller's catch
                // reports as UnexpectedResponse.
                val byteArray = dService.findCharacteristic(accelerometerReadUUID)
                    ?.apply {
                        write(DataByteArray.from(0x04))
                    }
                    ?.read()?.value
                    ?: return Result.failure(BleException.UnexpectedResponse)
                // A byte that AccelScale.fromByte or AccelViewMode.fromByte does not map gives
                // UnexpectedResponse. detailed is always false from this path.
                Ble.Accelerometer.HistorySettings.Enabled(
                    scale = AccelScale.fromByte(byteArray[1])
                        ?: return Result.failure(BleException.UnexpectedResponse),
                    mode = AccelViewMode.fromByte(byteArray[0])
                        ?: return Result.failure(BleException.UnexpectedResponse),
                    detailed = false
                )
            }
            // No GATT request is made when history is disabled.
            BleInfo.HistoryTableStatus.DISABLED -> Ble.Accelerometer.HistorySettings.Disabled
        }
        return Result.success(
            Ble.Accelerometer.AccelerometerState(
                saveHistorySettings = historySettings,
                historyInterval = writeInterval,
                readInterval = readInterval
            )
        )
    }

    /**
     * Forwards to a top-level helper, handing it the application context. This and the following
     * overrides add no logic of their own.
     */
    override suspend fun getAccelerometerSpectreBySerial(
        serial: String,
        accelScale: AccelScale,
        accelMode: AccelViewMode,
        fftAxis: FftAxis,
        fftMode: FftViewMode,
        frequency: FftFrequency
    ): Flow<Result<ProgressState<List<Ble.Accelerometer.SpectrePoint>>, BleException>> =
        readAccelerometerSpectre(serial, app, accelScale, accelMode, fftAxis, fftMode, frequency)

    override suspend fun getTemperatureHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>> =
        readThermometerHistory(serial, app)

    override suspend fun getHostBleTableBySerial(serial: String): Result<List<String>, BleException> =
        serial.readHostBleTable(app)

    override suspend fun addBleToHostTableBySerial(
        serial: String,
        ble: List<String>
    ): Result<Int, BleException> =
        serial.editBleHostTable(ble, app)

    override suspend fun getHostHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Host.HistoryPoint>>, BleException>> =
        serial.readHostHistory(app)

    override suspend fun getAccelerometerHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>> =
        getAccelerometerHistory(serial, app)

    /**
     * Only the non-null fields of the request are written, in the order tx, save flag, interval,
     * then the 0x09 write.
     */
    @SuppressLint("MissingPermission")
    override suspend fun writeBle(
        serial: String,
        request: Ble.Thermometer.WriteRequest
    ): Result<Unit, BleException> {
        // Checked before connecting, so no connection is opened without permission.
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.Default))
        try {
            val dService = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)
            if (request.tx != null)
                // A missing characteristic throws NullPointerException from !!, and the catch
                // reports it as UnexpectedResponse. Writes already sent stay on the device.
                dService.findCharacteristic(txWriteUUID)!!
                    .write(DataByteArray.from(request.tx.sendData))
            if (request.saveHistory != null)
                dService.findCharacteristic(saveEnabledWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x04, (if (request.saveHistory) 0x01 else 0x00).toByte()
                            )
                        )
                    )
            // toInt keeps only the low 32 bits. The four bytes from to4ByteArrayInBigEndian are
            // sent in reversed order after the 0x03 command byte.
            if (request.historyInterval != null)
                dService.findCharacteristic(intervalWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x03,
                                *request.historyInterval.toInt().toUInt()
                                    .to4ByteArrayInBigEndian().reversedArray()
                            )
                        )
                    )
            // Persist the new settings
            dService.findCharacteristic(flashWriteUUID)!!.write(DataByteArray.from(0x09))
            gatt.close()
            return Result.success(Unit)
        } catch (err: Throwable) {
            err.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /**
     * tx is the only optional field. The 0x09 write is sent even when tx is null.
     */
    @SuppressLint("MissingPermission")
    override suspend fun writeBle(
        serial: String,
        request: Ble.Beacon.WriteRequest
    ): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.Default))
        try {
            // A missing service or characteristic for tx fails right away, before the 0x09 write.
            if (request.tx != null)
                gatt.discoverServices().findService(serviceUUID)
                    ?.findCharacteristic(txWriteUUID)
                    ?.write(DataByteArray.from(request.tx.sendData))
                    ?: return Result.failure(BleException.UnexpectedResponse)
            // Services are discovered again here. A missing service or characteristic throws from
            // !!, which the catch reports as UnexpectedResponse.
            gatt.discoverServices().findService(serviceUUID)!!
                .findCharacteristic(flashWriteUUID)!!
                .write(DataByteArray.from(0x09))
            gatt.close()
            return Result.success(Unit)
        } catch (err: Throwable) {
            err.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /**
     * interval and readInterval go to the same characteristic with different leading bytes: 0x03
     * and 0x02.
     */
    @SuppressLint("MissingPermission")
    override suspend fun writeBle(
        serial: String,
        request: Ble.Host.WriteRequest
    ): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.Default))
        try {
            val dService = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)
            if (request.tx != null)
                dService.findCharacteristic(txWriteUUID)
                    ?.write(DataByteArray.from(request.tx.sendData))
                    ?: return Result.failure(BleException.UnexpectedResponse)
            if (request.interval != null)
                dService.findCharacteristic(intervalWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x03,
                                *request.interval.toInt().toUInt().to4ByteArrayInBigEndian()
                                    .reversedArray()
                            )
                        )
                    )
            // readInterval is in milliseconds and is divided down to whole seconds. For example
            // 90500 becomes 90, which readHostState reads back as 90000, so sub-second parts are
            // lost.
            if (request.readInterval != null)
                dService.findCharacteristic(intervalWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x02,
                                *(request.readInterval / 1000).toInt().toUInt()
                                    .to4ByteArrayInBigEndian().reversedArray()
                            )
                        )
                    )
            dService.findCharacteristic(flashWriteUUID)!!.write(DataByteArray.from(0x09))
            gatt.close()
            return Result.success(Unit)
        } catch (err: Throwable) {
            err.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /**
     * Same sequence as the other overloads. Here readInterval is sent without scaling, matching
     * readAccelState, which does not multiply it.
     */
    @SuppressLint("MissingPermission")
    override suspend fun writeBle(
        serial: String,
        request: Ble.Accelerometer.WriteRequest
    ): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.Default))
        try {
            val dService = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)
            Log.d("write", request.toString())
            if (request.tx != null)
                dService.findCharacteristic(txWriteUUID)!!
                    .write(DataByteArray.from(request.tx.sendData))
            // Enabled sends 0x04, 0x01, then the mode and scale bytes. Disabled sends 0x04 and
            // 0x00. Byte 0 as mode and byte 1 as scale match what readAccelState parses.
            if (request.saveHistorySettings != null)
                dService.findCharacteristic(saveEnabledWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x04,
                                *(if (request.saveHistorySettings is Ble.Accelerometer.HistorySettings.Enabled)
                                    byteArrayOf(
                                        0x01,
                                        request.saveHistorySettings.mode.sendData,
                                        request.saveHistorySettings.scale.sendData
                                    ) else byteArrayOf(
                                    0x00
                                ))
                            )
                        )
                    )
            if (request.historyInterval != null)
                dService.findCharacteristic(intervalWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x03,
                                *request.historyInterval.toInt().toUInt()
                                    .to4ByteArrayInBigEndian().reversedArray()
                            )
                        )
                    )
            if (request.readInterval != null)
                dService.findCharacteristic(intervalWriteUUID)!!
                    .write(
                        DataByteArray(
                            byteArrayOf(
                                0x02,
                                *request.readInterval.toInt().toUInt()
                                    .to4ByteArrayInBigEndian().reversedArray()
                            )
                        )
                    )
            dService.findCharacteristic(flashWriteUUID)!!.write(DataByteArray.from(0x09))
            // Runs only after every write succeeded. An exception from the DAO is also reported as
            // UnexpectedResponse.
            rotationsDao.deleteBySerial(serial)
            return Result.success(Unit)
        } catch (err: Throwable) {
            err.printStackTrace()
            return Result.failure(BleException.UnexpectedResponse)
        } finally {
            gatt.close()
        }
    }

    /**
     * No check is made on the password's length or content before it is sent.
     */
    @SuppressLint("MissingPermission")
    override suspend fun changeBlePassword(password: String, serial: String): Result<Unit, BleException> {
        if (!app.checkPermission()) return Result.failure(BleException.PermissionDenied)
        val gatt = ClientBleGatt.connect(app, serial, CoroutineScope(Dispatchers.Default))
        try {
            val dService = gatt.discoverServices().findService(serviceUUID)
                ?: return Result.failure(BleException.UnexpectedResponse)
            dService.findCharacteristic(passwordWriteUUID)
                ?.write(DataByteArray(byteArrayOf(0x08, *password.toByteArray(Charsets.US_ASCII))))
                ?: return Result.failure(BleException.UnexpectedResponse)
            gatt.close()
            return Result.success(Unit)
        } catch (err: Throwable) {
            err.printStackTrace()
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
    ): Flow<Result<Ble.Accelerometer.RealtimePoint, BleException>> =
        getAccelerometerRealtimeData(
            app = app,
            serial = serial,
            accelScale = accelScale,
            accelMode = accelMode,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        )

    /**
     * Parsed from the firmware version characteristic, and compared to decide which requests a
     * device supports.
     */
    data class Version(
        val major: Int,
        val minor: Int,
        val patch: Int,
        val release: Int
    ) : Comparable<Version> {
        // Compares field by field, with the first differing field deciding. For example, 1.2.9-9
        // is less than 1.3.0-0 because 2 - 3 = -1 at minor.
        override fun compareTo(other: Version): Int = when {
            major != other.major -> major - other.major
            minor != other.minor -> minor - other.minor
            patch != other.patch -> patch - other.patch
            release != other.release -> release - other.release
            else -> 0
        }

        override fun toString(): String {
            // The reverse of fromString for well-formed input, so fromString(v.toString()) equals
            // v.
            return "$major.$minor.$patch-$release"
        }

        companion object {
            // Parses "major.minor.patch-release"
            fun fromString(version: String): Version {
                // Splitting on both separators gives "1.2.3-4" → [1, 2, 3, 4]. release is taken
                // from the last piece. Fewer than three pieces, or a non-numeric piece, throws.
                val list = version.split('.', '-')
                return Version(
                    major = list[0].toInt(),
                    minor = list[1].toInt(),
                    patch = list[2].toInt(),
                    release = list.last().toInt()
                )
            }
        }
    }
}

val versionServiceUUID: UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")

val firmwareVersionUUID: UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")

/**
 * The service that every settings, interval and password request in this class looks up.
 */
val serviceUUID: UUID = UUID.fromString("a77db03a-9bc4-11ed-a8fc-0242ac120002")

val accelerometerReadUUID: UUID = UUID.fromString("00002713-0000-1000-8000-00805f9b34fb")

val hostHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val temperatureHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val accelerometerHistoryReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val temperatureReadUUID: UUID = UUID.fromString("00002a6e-0000-1000-8000-00805f9b34fb")

/**
 * intervalReadUUID, hostHistoryReadUUID, temperatureHistoryReadUUID and
 * accelerometerHistoryReadUUID hold the same value, so lookups through any of them find one
 * characteristic.
 */
val intervalReadUUID: UUID = UUID.fromString("a77db2d8-9bc4-11ed-a8fc-0242ac120002")

val intervalWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

val saveEnabledWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

val passwordWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

val txWriteUUID: UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")

/**
 * intervalWriteUUID, saveEnabledWriteUUID, passwordWriteUUID and flashWriteUUID hold the same
 * value. Writes through them are distinguished only by their first byte.
 */
val flashWriteUUID: UUID = UUID.fromString("a77db6f2-9bc4-11ed-a8fc-0242ac120002")

// Angle of the vector (first, second) in degrees, in the range -180..180.
fun calculateAngle(first: Float, second: Float): Float {
    // The branch result is in radians, and multiplying by 180/π gives degrees. For example, (1, 1)
    // gives atan(1) = π/4, which is 45.
    return 180 * (if (first == 0f && second == 0F) {
        // Both inputs are zero here, so this is atan(0) = 0. The divisor only avoids dividing by
        // zero.
        atan(second.div(0.0001f))
    } else if (first > 0) {
        atan(second.div(first))
    } else if (first < 0F && second >= 0F) {
        // Shifts left-half-plane results by π. For example, (-1, 1) gives atan(-1) + π = 3π/4,
        // which is 135.
        atan(second.div(first)) + PI.toFloat()
    } else if (first < 0F && second < 0F) {
        // For example, (-1, -1) gives atan(1) - π = -3π/4, which is -135.
        atan(second.div(first)) - PI.toFloat()
    } else if (first == 0F && second > 0F) {
        (PI / 2).toFloat()
    } else if (first == 0F && second < 0F) {
        (PI / -2).toFloat()
    } else {
        // Every non-NaN pair matches an earlier branch, so this branch is reached only when an
        // input is NaN, giving 0.
        0f
    }) / PI.toFloat()

}
