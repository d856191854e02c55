/*
 * Checks the host's BLE table editor: the table already on the StandInHost is shown, a found
 * device is added through the selector, the new table is written to the host, and the added
 * device's name is saved in the app's database. The database is opened through DatabaseModule's
 * factory methods only after the write, and closed after the check.
 */
package llc.arma.ble.app.ui.screen.inspection.host

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideBleNamesDaoFactory
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideDatabaseFactory
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.data.repository.BleNameRepositoryImpl_Factory
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.stubs.StandInRadio
import llc.arma.ble.stubs.StandInHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BleTableEditTest {
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    @Test
    fun foundDeviceIsAddedToTheTableAndSaved() {
        // oneOfEach returns its devices in an order that destructures as beacon, thermometer and
        // host; the host is cast to reach its table.
        val (beacon, thermometer, host) = StandInRadio.oneOfEach()
        (host as StandInHost).table += beacon.mac
        screen = Screen()
        screen.waitForText("ArmA Host")
        screen.click("ArmA Host")
        screen.waitForText("Таблица BLE ID")
        screen.click("Таблица BLE ID")
        screen.waitForText("Сохраненные BLE")
        // The beacon put in the host's table before start shows twice on the table page.
        assertEquals(2, screen.texts().count { it == beacon.mac })

        // the selector: a found device is picked, picked again to drop it, and picked once more
        screen.click(screen.buttonsBeside("Таблица BLE ID").last())
        screen.waitForText(thermometer.mac)
        repeat(3) { screen.click(thermometer.mac) }
        screen.click(screen.buttonsBeside("Таблица BLE ID").first())
        screen.waitForText("Новые BLE")
        // In screen order the beacon shows, then the one thermometer left after three picks, then
        // the beacon again.
        assertEquals(listOf(beacon.mac, thermometer.mac, beacon.mac), screen.texts().filter { it == beacon.mac || it == thermometer.mac })

        screen.click("Сохранить")
        screen.waitForText("Записать")
        screen.click("Записать")
        // The host's table must become the beacon then the thermometer, in that order.
        screen.waitFor("the host's new table") { host.table == listOf(beacon.mac, thermometer.mac) }
        // After the write the page reads the table again, and the thermometer then shows twice, as
        // the beacon did.
        screen.waitFor("the saved table read again") { screen.texts().count { it == thermometer.mac } == 2 }

        val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(DatabaseModule(), RuntimeEnvironment.getApplication())
        val names = BleNameRepositoryImpl_Factory.newInstance(DatabaseModule_ProvideBleNamesDaoFactory.provideBleNamesDao(DatabaseModule(), db))
        // Exactly one saved name must have the thermometer's serial, paired with the name the list
        // showed.
        assertEquals(BleName(thermometer.mac, "ArmA Thermometer"), runBlocking { names.getNamesFlow().first() }.single { it.serial == thermometer.mac })
        db.close()
    }
}
