/*
 * Checks the accelerometer settings page against a registered StandInAccelerometer: history on and
 * off, the history mode and scale, both intervals and TX power, through the change preview to the
 * write, and then the device object's own fields. open registers the device and walks from the
 * list to its page. pick, pickInterval and preview are steps on the open page; each waits for the
 * sheet or dialog it expects before returning, so the next click finds its target.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInAccelerometer
import llc.arma.ble.stubs.StandInRadio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccelerometerScreenTest {
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    private fun open(device: StandInAccelerometer) {
        StandInRadio.register(device)
        screen = Screen()
        screen.waitForText("ArmA Accelerometer")
        screen.click("ArmA Accelerometer")
        screen.waitForText("Сохранять историю измерений")
    }

    /**
     * The switch is a sibling of its label in the semantics tree, so the label's parent is
     * searched for the child whose role is Switch.
     */
    private fun Screen.historySwitch() = node("Сохранять историю измерений").parent!!.children
        .first { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }

    /** From the history editor: opens [row]'s list, picks [item] and confirms, which shows the history editor again. */
    private fun Screen.pick(row: String, item: String) {
        click(row)
        waitForText(item)
        click(item)
        click("Ок")
        waitFor("the history editor") { "Accel view mode" in texts() && "Accel scale" in texts() }
    }

    /**
     * up is the index of the arrow among the buttons beside the unit label; after applying, the
     * step waits for "Применить" to go so the picker is closed.
     */
    private fun Screen.pickInterval(row: String, unit: String, up: Int) {
        click(row)
        waitForText(unit)
        click(buttonsBeside(unit)[up])
        click("Применить")
        waitFor("the picker to close") { "Применить" !in texts() }
    }

    /**
     * Opens the preview and returns the rows between its heading and its closing button,
     * "Записать" when there are changes or "Ок" when there are none; either button ends the slice,
     * so it holds only rows.
     */
    private fun Screen.preview(): List<String> {
        click("Сохранить")
        waitFor("the preview") { "Записать" in texts() || "Нет изменений" in texts() }
        return texts().dropWhile { it != "Запись изменений" }.drop(1).takeWhile { it != "Записать" && it != "Ок" }
    }

    @Test
    fun historyIntervalsAndTxAreEditedWrittenAndShown() {
        // History starts off, so the interval rows are hidden and turning the switch on is itself
        // a change.
        val device = StandInAccelerometer().apply { historyEnabled = false }
        open(device)
        screen.waitForText("-8 db")
        assertTrue("Интервал измерений" !in screen.texts())

        // history on opens its editor with acceleration at 2g; pick the mode and the scale there
        screen.click(screen.historySwitch())
        screen.waitForText("История измерений")
        screen.pick("Accel view mode", "Угол")
        screen.pick("Accel scale", "8g")
        screen.click("Ок")
        screen.waitForText("View mode Угол")
        assertTrue("Scale: 8g" in screen.texts())

        // the pickers' arrows: days, hours, minutes, seconds, each up then down
        screen.pickInterval("Интервал измерений", "М.", up = 4)
        // The measurement interval starts at 1 min, so the minutes' up arrow gives 2 min; the read
        // interval starts at 30 s and the same arrow makes it 1 min 30 s.
        screen.waitForText("0 ч. 2 мин. 0 сек.")
        screen.pickInterval("Интервал чтения", "М.", up = 4)
        screen.waitForText("0 ч. 1 мин. 30 сек.")
        screen.click("Мощность")
        screen.click("4 dBb (100 %)")
        screen.click("Применить")
        screen.waitForText("4 db")

        assertEquals(
            listOf("Мощность", "4 db", "Сохранять историю измерений", "Включено",
                "Интервал измерений", "0 ч. 2 мин. 0 сек.", "Интервал чтения", "0 ч. 1 мин. 30 сек."),
            screen.preview()
        )
        screen.click("Записать")
        screen.waitForText("Успешно завершено")
        // The expected values trace the edits: TX power 4, history on, the picked mode and scale
        // stored as 4 and 2, and the intervals in milliseconds, 2 min as 120 000 and 1 min 30 s as
        // 90 000.
        assertEquals(
            listOf(4, true, 4, 2, 120_000L, 90_000L),
            listOf(device.tx.toInt(), device.historyEnabled, device.historyMode, device.historyScale,
                device.historyInterval, device.readInterval)
        )
        // what was written is the device's state now: nothing is left to write
        screen.click("Ок")
        assertEquals(listOf("Нет изменений"), screen.preview())
    }

    @Test
    fun historyOffHidesItsSettingsAndIsWritten() {
        val device = StandInAccelerometer()
        open(device)
        screen.waitForText("View mode Ускорение")
        // With its defaults the device has history on, acceleration at 2g, a 1 min measurement
        // interval and a 30 s read interval.
        assertTrue(listOf("Scale: 2g", "0 ч. 1 мин. 0 сек.", "0 ч. 0 мин. 30 сек.").all { it in screen.texts() })

        screen.click(screen.historySwitch())
        screen.waitFor("the history settings to go") { "Интервал измерений" !in screen.texts() && "Scale: 2g" !in screen.texts() }
        // Turning history off leaves a single change row; the hidden settings are not listed.
        assertEquals(listOf("Сохранять историю измерений", "Выключено"), screen.preview())
        screen.click("Записать")
        screen.waitForText("Успешно завершено")
        assertEquals(false, device.historyEnabled)
    }
}
