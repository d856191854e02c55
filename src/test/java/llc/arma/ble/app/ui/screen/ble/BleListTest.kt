/*
 * Drives the device list screen under Robolectric: StandInRadio.oneOfEach registers the devices, a
 * Screen starts the activity, and each check polls the shown texts until the expected names
 * appear. The filter test changes the order, the type and the name, then closes the Screen and
 * starts a new one to see the filter read back, and resets it. StandInRadio is shared across
 * tests, so stop closes the screen and resets it after each one.
 */
package llc.arma.ble.app.ui.screen.ble

import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInRadio
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BleListTest {
    /**
     * The four device names in the order the list shows them by default; shownNames is compared
     * against this list, so its order matters.
     */
    private val names = listOf("ArmA Accelerometer", "ArmA Beacon", "ArmA Host", "ArmA Thermometer")

    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    /**
     * Keeps only the known names, in screen order, with duplicates dropped, so a name shown in
     * more than one node counts once.
     */
    private fun Screen.shownNames() = texts().filter { it in names }.distinct()

    private fun Screen.openFilter() {
        // The first button beside the "Список" title opens the filter; waiting for "Фильтр" makes
        // sure the sheet is up before the next click.
        click(buttonsBeside("Список").first())
        waitForText("Фильтр")
    }

    @Test
    fun startShowsTheScannedDevices() {
        StandInRadio.oneOfEach()
        screen = Screen()
        screen.waitFor("the four stand-ins") { screen.shownNames() == names }
        screen.waitForText("C0:FF:EE:00:00:03")
    }

    @Test
    fun filterChangesAreSavedShownAndReset() {
        StandInRadio.oneOfEach()
        screen = Screen()
        screen.waitFor("the four stand-ins") { screen.shownNames() == names }
        screen.openFilter()

        screen.click("Порядок")
        screen.click("Обратный ↑")
        screen.waitFor("names in reverse order") { screen.shownNames() == names.reversed() }

        screen.click("Тип")
        screen.click("Термодатчик")
        screen.waitFor("only the thermometer") { screen.shownNames() == listOf("ArmA Thermometer") }

        screen.type(screen.field("Имя"), "Beacon")
        // A name filter of "Beacon" together with the "Термодатчик" type matches none of the four
        // names, so the list ends empty.
        screen.waitFor("nothing") { screen.shownNames().isEmpty() }

        // a new start of the activity reads the saved filter
        screen.close()
        screen = Screen()
        screen.openFilter()
        screen.waitFor("the saved filter") { listOf("Beacon", "Термодатчик", "Обратный ↑").all { it in screen.texts() } }
        screen.click("Сбросить")
        screen.waitFor("the four stand-ins again") { screen.shownNames() == names }
        screen.openFilter()
        // After "Сбросить" the sheet must show the defaults: type "Все", sort by "Имя", order
        // "Прямой ↓".
        screen.waitFor("the default filter") { listOf("Все", "Имя", "Прямой ↓").all { it in screen.texts() } }
    }
}
