/*
 * Checks the host settings page: the StandInHost defaults are shown, an unchanged page has nothing
 * to write, then TX power and both intervals are edited, written to the device object and shown
 * again. edit opens a sheet, waits for a text inside it, clicks a node the caller finds, applies
 * and waits until the sheet is gone.
 */
package llc.arma.ble.app.ui.screen.inspection.host

import androidx.compose.ui.semantics.SemanticsNode
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInHost
import llc.arma.ble.stubs.StandInRadio
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostScreenTest {
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    /** Opens the sheet of [menu], clicks what [choice] finds there once [shown] shows, and applies it. */
    private fun Screen.edit(menu: String, shown: String, choice: Screen.() -> SemanticsNode) {
        click(menu)
        waitForText(shown)
        click(choice())
        click("Применить")
        // Waiting for the apply button to vanish keeps the next click from landing on the closing
        // sheet.
        waitFor("the picker to close") { "Применить" !in texts() }
    }

    @Test
    fun settingsAreEditedWrittenAndShown() {
        val host = StandInRadio.register(StandInHost())
        screen = Screen()
        screen.waitForText("ArmA Host")
        screen.click("ArmA Host")
        screen.waitForText("0 ч. 1 мин. 0 сек.")
        assertTrue(listOf("4 db", "0 ч. 0 мин. 30 сек.").all { it in screen.texts() })

        // an unchanged page has nothing to write
        screen.click("Сохранить")
        screen.waitForText("Нет изменений")
        screen.click("Ок")

        screen.edit("Мощность", "3 dBb (80 %)") { node("3 dBb (80 %)") }
        screen.waitForText("3 db")
        // the pickers' arrows: days, hours, minutes, seconds, each up then down
        screen.edit("Интервал измерений", "М.") { buttonsBeside("М.")[4] }
        screen.waitForText("0 ч. 2 мин. 0 сек.")
        // Index 6 among the buttons beside the seconds label is the seconds' up arrow, so 30 s
        // becomes 31 s; index 4 above likewise took 1 min to 2 min.
        screen.edit("Интервал чтения", "С.") { buttonsBeside("С.")[6] }
        screen.waitForText("0 ч. 0 мин. 31 сек.")

        screen.click("Сохранить")
        screen.waitForText("Записать")
        screen.click("Записать")
        screen.waitForText("Успешно завершено")
        // The measurement interval is stored in milliseconds, 2 min as 120 000, while the read
        // interval is stored as 31 for 31 s.
        assertEquals(Triple(3.toByte(), 120_000L, 31L), Triple(host.tx, host.historyInterval, host.readInterval))
        screen.click("Ок")
        // Waits for the result dialog to go and for the page to show the written values.
        screen.waitFor("the written settings on the page") {
            "Успешно завершено" !in screen.texts() &&
                listOf("3 db", "0 ч. 2 мин. 0 сек.", "0 ч. 0 мин. 31 сек.").all { it in screen.texts() }
        }
    }
}
