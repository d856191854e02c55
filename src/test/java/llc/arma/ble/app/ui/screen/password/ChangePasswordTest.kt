package llc.arma.ble.app.ui.screen.password

import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInBeacon
import llc.arma.ble.stubs.StandInRadio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest {
    private val beacon = StandInRadio.register(StandInBeacon())
    private lateinit var screen: Screen

    @Before
    fun openTheDialog() {
        screen = Screen()
        screen.waitForText("ArmA Beacon")
        screen.click("ArmA Beacon")
        screen.waitForText("Изменить пароль")
        screen.click("Изменить пароль")
        screen.waitForText("Изменение пароля")
    }

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    private fun enter(password: String, again: String) {
        screen.type(screen.field("Новый пароль"), password)
        screen.type(screen.field("Введите пароль еше раз"), again)
        screen.click("Применить")
    }

    @Test
    fun theDeviceGetsTheNewPassword() {
        enter("123456", "123456")
        screen.waitForText("Успешно завершено")
        assertEquals("123456", beacon.password)
        screen.click("Ок")
        screen.waitFor("the dialog to close") { "Изменение пароля" !in screen.texts() }
    }

    @Test
    fun shortOrDifferentEntriesAreRefusedAndNothingIsWritten() {
        enter("12345", "12345")
        screen.waitForText("Неверная длинна")
        screen.waitForText("5/6")
        enter("123456", "654321")
        screen.waitForText("Пароли не совпадают")
        // Gives any stray write time to land. The beacon's untouched starting password, checked
        // next, then shows that neither refused entry reached the device.
        screen.settle(1000)
        assertEquals("000000", beacon.password)
    }
}
