/*
 * Checks the accelerometer chart screens against one StandInAccelerometer per test: realtime
 * measuring and its stream, the spectrum, the history read with its export to a spreadsheet, and
 * the rotation counts saved in the database. openChart registers the device and opens the chart;
 * with history off the page asks for realtime parameters, which measure and pick fill in. Loading
 * is found by any semantics node carrying ProgressBarRangeInfo, and streaming by whether the
 * device object still returns an accelerometer notification.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import kotlinx.coroutines.runBlocking
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.data.repository.RotationsRepositoryImpl
import llc.arma.ble.stubs.StandInAccelerometer
import llc.arma.ble.stubs.StandInDevice
import llc.arma.ble.stubs.StandInRadio
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccelerometerViewsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new device object per test instance; tests set its fields before openChart registers it.
     */
    private val device = StandInAccelerometer()
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    /** Opens the stand-in's page and, from it, the measurement chart: the history, or with history off the realtime parameters. */
    private fun openChart() {
        StandInRadio.register(device)
        screen = Screen()
        screen.waitForText("ArmA Accelerometer")
        screen.click("ArmA Accelerometer")
        screen.waitForText("График измерений")
        screen.click("График измерений")
    }

    /** From the realtime parameters: measures [mode] live, in [scale] where it is given. */
    private fun Screen.measure(mode: String, scale: String? = null) {
        pick("Измеряемый параметр", mode)
        // Only some modes are given a scale; without one the scale picker is left alone.
        scale?.let { pick("Масштаб", it) }
        waitForText("Продолжить")
        click("Продолжить")
    }

    /** Opens the picker of a realtime parameter and picks [value]. */
    private fun Screen.pick(parameter: String, value: String) {
        waitForText(parameter)
        click(parameter)
        waitForText(value)
        click(value)
        click("Ок")
    }

    private fun Screen.back() {
        // Goes back through the activity's dispatcher, as the system back would, then lets the
        // screen settle.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    /**
     * Any node with range info counts, whatever its current value.
     */
    private fun Screen.loading() = nodes().any { SemanticsProperties.ProgressBarRangeInfo in it.config }

    /**
     * Read from the device object rather than the screen, so the check can see whether the app
     * left the stream on after the chart closed.
     */
    private fun Screen.streaming() = device.notification(StandInDevice.ACCELEROMETER) != null

    @Test
    fun realtimeDrawsTheStandInsPointsStopsWhenClosedAndReopensInAnotherMode() {
        device.historyEnabled = false
        openChart()
        screen.measure("Пиковое ускорение", "8g")
        screen.waitFor("the three axes' charts") { listOf("Ось X:", "Ось Y:", "Ось Z:").all { it in screen.texts() } }
        screen.back()
        // Closing the chart must stop the stream; this wait fails if it outlives the screen.
        screen.waitFor("the stream to stop") { !screen.streaming() }

        screen.click("График измерений")
        screen.measure("Угол")
        // the stand-in turns about y by 5° a sample, shown live on the dials
        screen.waitForText("Ось Y: ")
        val angle = screen.texts().first { it.startsWith("Ось Y: ") }
        // A change of the Y text shows samples keep arriving; the first value is kept to compare
        // against.
        screen.waitFor("the next angle") { screen.texts().first { it.startsWith("Ось Y: ") } != angle }
    }

    @Test
    fun spectreIsReadWithProgressDrawnAndRefreshed() {
        device.historyEnabled = false
        openChart()
        screen.measure("Спектр")
        screen.waitFor("the progress") { screen.loading() }
        // The title counts the device's bins, and waiting also for no progress makes sure the read
        // has ended.
        screen.waitFor("the stand-in's bins") { "Спектр (${StandInAccelerometer.BINS})" in screen.texts() && !screen.loading() }

        screen.click(screen.described("Refresh"))
        // Refresh must start a new read, seen as the progress coming back, and then end it again.
        screen.waitFor("the spectrum read again") { screen.loading() }
        screen.waitFor("the spectrum again") { !screen.loading() }
    }

    @Test
    fun historyIsReadWithProgressChartedAndExported() {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        device.records = 300
        openChart()
        screen.waitFor("a part read") {
            // A progress strictly between 1% and 99% shows the read is reported in parts, not only
            // at start and end; a missing value counts as 0.
            screen.nodes().any { (it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current ?: 0f) in 0.01f..0.99f }
        }
        screen.waitForText("Ускорение (300)")
        assertTrue(listOf("Ось X:", "Ось Y:", "Ось Z:").all { it in screen.texts() })

        // the top bar: back, statistics, export, refresh
        screen.click(screen.buttonsBeside("Ускорение (300)")[2])
        // Takes started activities one by one until the share chooser; when the queue runs dry the
        // sequence ends and first throws.
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        // The chooser wraps the share intent, whose stream extra is the exported file's uri.
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertTrue(uri.lastPathSegment!!.endsWith(".xlsx"))
        // The file is opened by the uri's last segment under the app's files directory.
        val sheet = WorkbookFactory.create(File(app.filesDir, uri.lastPathSegment!!)).getSheetAt(0)
        // lastRowNum is the zero-based index of the last row, so 300 records end at row 300, after
        // the first row.
        assertEquals(300, sheet.lastRowNum)
    }

    @Test
    fun rotationsAreSavedAndRefreshReadsAgain() {
        // History mode 5 makes the chart one of rotations; with default records it shows 30.
        device.historyMode = 5
        openChart()
        screen.waitForText("Обороты (30)")
        val db = DatabaseModule().provideDatabase(app)
        val saved = runBlocking { RotationsRepositoryImpl(DatabaseModule().provideRotationsDao(db)).getRotationsBySerial(device.mac) }
        db.close()
        // Record i must hold i mod 5 plus 1, so the saved counts run 1, 2, 3, 4, 5, 1, … over all
        // 30.
        assertEquals((0 until 30).map { it % 5 + 1L }, saved.map { it.rotations })

        device.records = 20
        // The last button beside the title refreshes; with records lowered to 20 the new read
        // shows 20.
        screen.click(screen.buttonsBeside("Обороты (30)").last())
        screen.waitForText("Обороты (20)")
    }
}
