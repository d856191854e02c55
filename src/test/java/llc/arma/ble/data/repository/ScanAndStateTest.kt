package llc.arma.ble.data.repository

import android.Manifest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import llc.arma.ble.data.model.RotationEntity
import llc.arma.ble.domain.common.BleException
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.Ble.BleState.TX
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.model.BleInfo.HistoryTableStatus
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.ChangeBlePassword
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ScanAndStateTest : StandInTest() {

    private fun scanUntil(predicate: (List<BleInfo>) -> Boolean): List<BleInfo> {
        // The scan flow comes wrapped in a Result and is taken as a success. first(predicate)
        // keeps collecting scan lists until one matches, and waitFor bounds the wait.
        val flow = repository.getBleAroundFlow().getOrNull()!!
        return waitFor { flow.first(predicate) }
    }

    @Test
    fun scanListsTheStandInsAndDropsOneThatStopsAdvertising() {
        val found = scanUntil { it.size == 4 }
        listOf(
            Triple(beacon, BleInfo.Type.BEACON, HistoryTableStatus.DISABLED),
            Triple(thermometer, BleInfo.Type.THERMOMETER, HistoryTableStatus.NOT_EMPTY),
            Triple(host, BleInfo.Type.HOST, HistoryTableStatus.NOT_EMPTY),
            Triple(accelerometer, BleInfo.Type.ACCELEROMETER, HistoryTableStatus.NOT_EMPTY),
        ).forEach { (device, type, tableStatus) ->
            val info = found.single { it.serial == device.mac }
            assertEquals(device.name, info.name)
            assertEquals(type, info.type)
            assertEquals(device.battery, info.batteryLevel)
            assertEquals(tableStatus, info.tableStatus)
            assertEquals(device.tx.toInt(), info.tx)
            assertEquals(device.rssi, info.rssi)
        }

        beacon.advertising = false
        // The scan list drops the beacon once it stops advertising, while the other three stay.
        val left = scanUntil { list -> list.none { it.serial == beacon.mac } }
        assertEquals(setOf(thermometer.mac, host.mac, accelerometer.mac), left.map { it.serial }.toSet())
    }

    @Test
    fun getBleBySerialReadsEachType() {
        // Scanned first, because a serial that has not been seen yet fails, as the next test
        // shows.
        scanUntil { it.size == 4 }
        val devices = listOf(beacon, thermometer, host, accelerometer)
        val read = waitFor { devices.map { repository.getBleBySerial(it.mac).getOrNull()!!.first() } }
        read.zip(devices).forEach { (ble, device) ->
            assertEquals(device.mac, ble.info.serial)
            assertEquals(BleRepositoryImpl.Version.fromString(device.version), ble.state.version)
        }
        assertEquals(listOf(TX.MINUS_4, TX.ZERO, TX.PLUS_4, TX.MINUS_8), read.map { it.state.tx })
        assertTrue(read[0] is Ble.Beacon)
        assertEquals(
            Ble.Thermometer.ThermometerState(thermometer.temperature, true, thermometer.historyInterval),
            (read[1] as Ble.Thermometer).thermometerState
        )
        // the host keeps its read interval in seconds
        assertEquals(Ble.Host.HostState(host.historyInterval, host.readInterval * 1000), (read[2] as Ble.Host).hostState)
        assertEquals(
            Ble.Accelerometer.AccelerometerState(
                Ble.Accelerometer.HistorySettings.Enabled(AccelScale.S_2, AccelViewMode.ACCELERATION, false),
                accelerometer.historyInterval,
                accelerometer.readInterval
            ),
            (read[3] as Ble.Accelerometer).accelerometerState
        )
    }

    @Test
    fun getBleBySerialFailsForASerialNeverScanned() {
        val result = waitFor { repository.getBleBySerial("00:11:22:33:44:55") }
        assertEquals(BleException.UnexpectedResponse, result.getErrorOrNull())
    }

    @Test
    fun writeBleChangesEachType() {
        // The four writes run one after another inside a single waitFor.
        val results = waitFor {
            listOf(
                repository.writeBle(beacon.mac, Ble.Beacon.WriteRequest(TX.PLUS_3)),
                repository.writeBle(thermometer.mac, Ble.Thermometer.WriteRequest(TX.MINUS_12, false, 120_000L)),
                repository.writeBle(host.mac, Ble.Host.WriteRequest(TX.MINUS_20, 300_000L, 45_000L)),
                repository.writeBle(
                    accelerometer.mac,
                    Ble.Accelerometer.WriteRequest(
                        TX.ZERO, Ble.Accelerometer.HistorySettings.Enabled(AccelScale.S_8, AccelViewMode.ROTATIONS, false), 10_000L, 5_000L
                    )
                ),
            )
        }
        assertTrue(results.all { it.isSuccess })
        assertEquals(3, beacon.tx.toInt())
        assertEquals(listOf(-12L, 0L, 120_000L), with(thermometer) { listOf(tx.toLong(), if (historyEnabled) 1L else 0L, historyInterval) })
        // The host stores its read interval in seconds, so the 45_000 ms written becomes 45, while
        // its history interval stays in ms.
        assertEquals(listOf(-20L, 300_000L, 45L), with(host) { listOf(tx.toLong(), historyInterval, readInterval) })
        // mode 5 is rotations, scale 2 is ±8 g
        assertEquals(
            listOf(0L, 1L, 5L, 2L, 10_000L, 5_000L),
            with(accelerometer) {
                listOf(tx.toLong(), if (historyEnabled) 1L else 0L, historyMode.toLong(), historyScale.toLong(), historyInterval, readInterval)
            }
        )
    }

    @Test
    fun anAccelerometerWriteThatFailsKeepsTheSavedRotations() {
        runBlocking { rotationsDao.save(listOf(RotationEntity(accelerometer.mac, 1_000L, 5L))) }
        // Only connecting is denied; scanning stays granted from setUp.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // The write has null history settings and null intervals. It must fail with
        // PermissionDenied, and the rotation saved above must remain.
        val result = waitFor { repository.writeBle(accelerometer.mac, Ble.Accelerometer.WriteRequest(TX.ZERO, null, null, null)) }
        assertEquals(BleException.PermissionDenied, result.getErrorOrNull())
        assertEquals(1, runBlocking { rotationsDao.getBySerialSortedByDate(accelerometer.mac) }.size)
    }

    @Test
    fun changeBlePasswordGivesTheDeviceTheNewPassword() {
        // as ChangePasswordViewModel calls it: password first, then serial
        val result = waitFor { ChangeBlePassword(repository)("123456", thermometer.mac) }
        assertTrue(result.isSuccess)
        assertEquals("123456", thermometer.password)
    }
}
