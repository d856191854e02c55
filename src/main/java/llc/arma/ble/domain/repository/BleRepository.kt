/*
 * Contract for working with devices by serial: scanning, reading a device as a flow, typed writes,
 * password change, host table edits and history or spectrum downloads. Most calls report failure
 * as a Result carrying BleException. Long downloads instead emit a flow of Results wrapping
 * ProgressState, whose Finished state carries the full list.
 */
package llc.arma.ble.domain.repository

import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

interface BleRepository {
    /**
     * Scan failure is reported up front in the Result; once the scan succeeds, the flow emits
     * whole lists of nearby devices.
     */
    fun getBleAroundFlow(): Result<Flow<List<BleInfo>>, BleException>
    /**
     * Plain synchronous read, unlike the scanning flow above.
     */
    fun getFoundBle(): List<BleInfo>
    suspend fun getBleBySerial(serial: String): Result<Flow<Ble>, BleException>
    /**
     * These overloads pick the write by request type, and each returns Unit on success.
     */
    suspend fun writeBle(serial: String, request: Ble.Beacon.WriteRequest): Result<Unit, BleException>
    suspend fun writeBle(serial: String, request: Ble.Accelerometer.WriteRequest): Result<Unit, BleException>
    suspend fun writeBle(serial: String, request: Ble.Thermometer.WriteRequest): Result<Unit, BleException>
    suspend fun writeBle(serial: String, request: Ble.Host.WriteRequest): Result<Unit, BleException>

    suspend fun getAccelerometerHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Accelerometer.HistoryPoint>>, BleException>>
    /**
     * Not suspending, unlike the spectre download below; it emits one Result per realtime point
     * rather than a ProgressState.
     */
    fun getAccelerometerMeasureBySerialFlow(serial: String, accelScale: AccelScale, accelMode: AccelViewMode, fftAxis: FftAxis, fftMode: FftViewMode, frequency: FftFrequency): Flow<Result<Ble.Accelerometer.RealtimePoint, BleException>>
    suspend fun getAccelerometerSpectreBySerial(serial: String, accelScale: AccelScale, accelMode: AccelViewMode, fftAxis: FftAxis, fftMode: FftViewMode, frequency: FftFrequency): Flow<Result<ProgressState<List<Ble.Accelerometer.SpectrePoint>>, BleException>>

    suspend fun getTemperatureHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Thermometer.HistoryPoint>>, BleException>>

    suspend fun changeBlePassword(password: String, serial: String): Result<Unit, BleException>

    suspend fun addBleToHostTableBySerial(serial: String, ble: List<String>): Result<Int, BleException>

    suspend fun getHostBleTableBySerial(serial: String): Result<List<String>, BleException>

    suspend fun getHostHistoryBySerial(serial: String): Flow<Result<ProgressState<List<Ble.Host.HistoryPoint>>, BleException>>
}
