package llc.arma.ble.data.repository

import kotlinx.coroutines.flow.first
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideBleNamesDaoFactory
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.domain.usecase.AddBleToHostTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HostTest : StandInTest() {

    @Test
    fun readsTheHostTableAndAddsToIt() {
        host.table += beacon.mac
        assertEquals(listOf(beacon.mac), waitFor { repository.getHostBleTableBySerial(host.mac) }.getOrNull())

        val names = BleNameRepositoryImpl_Factory.newInstance(
            DatabaseModule_ProvideBleNamesDaoFactory.provideBleNamesDao(DatabaseModule(), db)
        )
        val picked = listOf(BleName(beacon.mac, "Gate"), BleName(thermometer.mac, "Boiler"))
        val added = waitFor { AddBleToHostTable(repository, names)(host.mac, picked) }
        // The beacon is already in the table, yet the count is 2, and the table below holds each
        // device only once, with the beacon first.
        assertEquals(2, added.getOrNull())
        assertEquals(listOf(beacon.mac, thermometer.mac), host.table)
        // The picked names are saved to Room as well; they are compared as sets, whatever order
        // the flow gives.
        assertEquals(picked.toSet(), waitFor { names.getNamesFlow().first() }.toSet())
    }

    @Test
    fun readsTheHostHistory() {
        host.table += listOf(beacon.mac, thermometer.mac, accelerometer.mac)
        val (progress, points) = readWithProgress { repository.getHostHistoryBySerial(host.mac) }
        // The last progress value must be exactly 1.
        assertTrue(progress.size > 1 && progress.last() == 1f)
        assertEquals(host.records, points.size)
        points.forEachIndexed { index, point ->
            assertEquals(host.historyRecord(index), point.hit to point.value)
        }
        assertRecordDates(points.map { it.date }, host.historyInterval)
    }
}
