/*
 * Opens a registered StandInBeacon from the list and checks its connection page: what it reads,
 * the change preview, and the write of a new TX power back to the device object. A second test
 * makes the link drop with a GATT error and checks the error page and a reconnect on "Повторить".
 * The beacon is registered when the test class is built, so each test starts with it in the radio;
 * stop closes the screen and resets the radio.
 */
package llc.arma.ble.app.ui.screen.connection

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInBeacon
import llc.arma.ble.stubs.StandInRadio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothGatt

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    /**
     * Registered at construction, before any Screen exists; register returns the same object, so
     * its fields, such as tx, can be checked after a write.
     */
    private val beacon = StandInRadio.register(StandInBeacon())
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    private fun open(name: String) {
        screen = Screen()
        screen.waitForText(name)
        screen.click(name)
    }

    @Test
    fun beaconPageShowsTheStandInAndWritesItsTxPower() {
        open("ArmA Beacon")
        // The name shows twice, once in the title and once in the card, so a count of 2 tells the
        // page has loaded.
        screen.waitFor("the name in the title and the card") { screen.texts().count { it == "ArmA Beacon" } == 2 }
        screen.waitForText("Маяк v1.4.0-12")
        screen.waitForText("-4 db")
        // nothing changed yet: the preview says so
        screen.click("Сохранить")
        screen.waitForText("Нет изменений")
        screen.click("Ок")

        screen.click("Мощность")
        screen.click("4 dBb (100 %)")
        screen.click("Применить")
        screen.waitFor("the new TX power") { "4 db" in screen.texts() }
        screen.click("Сохранить")
        screen.waitForText("Записать")
        // The two texts after the preview heading are the changed row's label and its new value,
        // in that order.
        assertEquals(listOf("Мощность", "4 db"), screen.texts().dropWhile { it != "Запись изменений" }.drop(1).take(2))
        screen.click("Записать")
        screen.waitForText("Успешно завершено")
        assertEquals(4, beacon.tx.toInt())
    }

    @Test
    fun aDeviceThatDoesNotAnswerShowsTheErrorAndRetryReconnects() {
        // as a phone reports a device out of reach: the link drops with GATT error 133
        @Suppress("DEPRECATION")
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(beacon.mac)).setGattConnectionInterceptor { gatt: BluetoothGatt ->
            Thread {
                // Runs on its own thread after 200 ms, so the disconnect callback comes after the
                // intercepted connect call has returned, not inside it.
                Thread.sleep(200)
                Shadow.extract<ShadowBluetoothGatt>(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
            }.start()
        }
        open("ArmA Beacon")
        screen.waitForText("Неудалось соединится с устройством")
        screen.waitForText("Исключение")

        // Registers the same beacon again before retrying, so the retry finds it in the radio.
        StandInRadio.register(beacon)
        screen.click("Повторить")
        screen.waitForText("v1.4.0-12")
    }
}
