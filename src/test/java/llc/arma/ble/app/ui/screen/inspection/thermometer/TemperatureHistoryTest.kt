/*
 * Checks the thermometer's history chart: a read shown in parts and counted in the title, a
 * refresh that reads again, a refresh made during a read that replaces it, and an empty history.
 * openHistory registers a StandInThermometer with the given number of records and opens its chart.
 * partRead waits until some progress bar sits strictly between 1% and 99%, with a missing value
 * taken as 0.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.stubs.StandInRadio
import llc.arma.ble.stubs.StandInThermometer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TemperatureHistoryTest {
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    private fun openHistory(records: Int): StandInThermometer {
        val thermometer = StandInRadio.register(StandInThermometer().also { it.records = records })
        screen = Screen()
        screen.waitForText("ArmA Thermometer")
        screen.click("ArmA Thermometer")
        screen.waitForText("График измерений")
        screen.click("График измерений")
        return thermometer
    }

    private fun Screen.partRead() = waitFor("a part read") {
        nodes().any { (it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current ?: 0f) in 0.01f..0.99f }
    }

    @Test
    fun historyIsReadWithProgressDrawnAndRefreshed() {
        val thermometer = openHistory(records = 400)
        screen.partRead()
        // the title counts the points the chart draws
        screen.waitForText("История измерений (400)")
        assertTrue("Нет данных" !in screen.texts())

        thermometer.records = 300
        // The single button beside the title refreshes; with the records lowered, the new read
        // must report 300.
        screen.click(screen.buttonsBeside("История измерений (400)").single())
        screen.partRead()
        screen.waitForText("История измерений (300)")
    }

    @Test
    fun aRefreshDuringTheReadReplacesIt() {
        val thermometer = openHistory(records = 400)
        screen.partRead()
        // Records change while the read of 400 is still going, so only the refreshed read can give
        // 300.
        thermometer.records = 300
        screen.click(screen.buttonsBeside("История измерений").single())
        screen.waitForText("История измерений (300)")
        // the first read, had it gone on, would end later and show its own result
        screen.settle(3000)
        assertTrue("История измерений (300)" in screen.texts())
    }

    @Test
    fun anEmptyHistoryShowsNoData() {
        openHistory(records = 0)
        screen.waitForText("Нет данных")
        // Zero records still put the count in the title.
        assertTrue("История измерений (0)" in screen.texts())
    }
}
