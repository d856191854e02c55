/*
 * Checks the thermometer settings page: the StandInThermometer's temperature, TX power, history
 * switch and measurement interval are shown, then edited, written to the device object and shown
 * again. historySwitch finds the page's switch and historySaved reads its toggle state as the
 * history setting. After the write, a second "Сохранить" must find nothing left to write.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInRadio
import llc.arma.ble.stubs.StandInThermometer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThermometerScreenTest {
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    /**
     * single fails if the page has no switch or more than one.
     */
    private fun Screen.historySwitch() = nodes().single { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }

    /**
     * Reads the state with config[...] rather than getOrNull, so a switch without a toggle state
     * throws.
     */
    private fun Screen.historySaved() = historySwitch().config[SemanticsProperties.ToggleableState] == ToggleableState.On

    @Test
    fun pageShowsTheStandInAndWritesTheEdits() {
        val thermometer = StandInRadio.register(StandInThermometer())
        screen = Screen()
        screen.waitForText("ArmA Thermometer")
        screen.click("ArmA Thermometer")
        screen.waitForText("23.45 °C")
        assertTrue(listOf("0 db", "0 ч. 1 мин.").all { it in screen.texts() })
        assertTrue(screen.historySaved())

        // an unchanged page has nothing to write
        screen.click("Сохранить")
        screen.waitForText("Нет изменений")
        screen.click("Ок")
        // Waiting for the dialog to close keeps the next click off it.
        screen.waitFor("the preview to close") { "Нет изменений" !in screen.texts() }

        screen.click("Мощность")
        screen.waitForText("-12 dBb (10 %)")
        screen.click("-12 dBb (10 %)")
        screen.click("Применить")
        screen.waitForText("-12 db")

        screen.click(screen.historySwitch())
        screen.waitFor("the switch off") { !screen.historySaved() }

        // the interval picker starts at its least, 1 hour: its arrows are days up, down, hours up, down
        screen.click("Интервал измерений")
        screen.waitForText("Часы")
        // Index 2 is the hours' up arrow, taking the interval from 1 h to 2 h.
        screen.click(screen.buttonsBeside("Часы")[2])
        screen.click("Применить")
        screen.waitForText("2 ч. 0 мин.")

        screen.click("Сохранить")
        screen.waitForText("Записать")
        assertTrue(listOf("-12 db", "Выключено", "2 ч. 0 мин.").all { it in screen.texts() })
        screen.click("Записать")
        screen.waitForText("Успешно завершено")
        // History off is compared as 0, and the 2 h interval as 7 200 000 ms.
        assertEquals(listOf(-12L, 0L, 7_200_000L), with(thermometer) { listOf(tx.toLong(), if (historyEnabled) 1L else 0L, historyInterval) })

        // the page now holds the written values: nothing is left to write
        screen.click("Ок")
        screen.waitFor("the preview to close") { "Успешно завершено" !in screen.texts() }
        // The page keeps the written values and the switch stays off.
        assertTrue(listOf("-12 db", "2 ч. 0 мин.").all { it in screen.texts() } && !screen.historySaved())
        screen.click("Сохранить")
        screen.waitForText("Нет изменений")
    }
}
