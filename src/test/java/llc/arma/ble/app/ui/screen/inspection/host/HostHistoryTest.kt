/*
 * Checks the host's history chart against a StandInHost whose table holds serials: the read with
 * progress, the legend by saved names, the spreadsheet export, and a history with more serials
 * than the chart has colors. The first test saves a name for one serial in the app's database and
 * closes it before the screen starts, so the chart can use the name. Each test opens the chart
 * from the list through the host's page.
 */
package llc.arma.ble.app.ui.screen.inspection.host

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import kotlinx.coroutines.runBlocking
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideBleNamesDaoFactory
import llc.arma.ble.app.framework.di.DatabaseModule_ProvideDatabaseFactory
import llc.arma.ble.app.ui.Screen
import llc.arma.ble.data.repository.BleNameRepositoryImpl_Factory
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.stubs.StandInHost
import llc.arma.ble.stubs.StandInRadio
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostHistoryTest {
    /**
     * Two serials for the host's table; only gate gets a saved name.
     */
    private val gate = "C0:FF:EE:00:00:01"
    private val boiler = "C0:FF:EE:00:00:02"
    private lateinit var screen: Screen

    @After
    fun stop() {
        screen.close()
        StandInRadio.reset()
    }

    @Test
    fun historyIsReadWithProgressShownByNameAndExported() {
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(DatabaseModule(), app)
        runBlocking {
            BleNameRepositoryImpl_Factory.newInstance(DatabaseModule_ProvideBleNamesDaoFactory.provideBleNamesDao(DatabaseModule(), db))
                .save(listOf(BleName(gate, "Gate")))
        }
        db.close()
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        // The host holds both serials in its table and 60 records.
        StandInRadio.register(StandInHost()).apply { table += listOf(gate, boiler); records = 60 }
        screen = Screen()
        screen.waitForText("ArmA Host")
        screen.click("ArmA Host")
        screen.waitForText("График измерений")
        screen.click("График измерений")

        screen.waitFor("a part read") {
            // A progress strictly between 1% and 99% shows the read is reported in parts; a
            // missing value counts as 0.
            screen.nodes().any { (it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current ?: 0f) in 0.01f..0.99f }
        }
        screen.waitForText("Таблица (60)")
        // the legend: each serial seen, under its saved name or else itself
        assertEquals(listOf("Gate", gate, boiler, boiler), screen.texts().filter { it in listOf("Gate", gate, boiler) })

        // The last button beside the title exports the history.
        screen.click(screen.buttonsBeside("Таблица (60)").last())
        val chooser = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val sheet = WorkbookFactory.create(File(app.filesDir, uri.lastPathSegment!!)).getSheetAt(0)
        // Rows 1 to lastRowNum hold one serial each in their first cell, in table order; row 0 is
        // left out.
        assertEquals(listOf(gate, boiler), (1..sheet.lastRowNum).map { sheet.getRow(it).getCell(0).stringCellValue })
    }

    @Test
    fun historyWithMoreSerialsThanColorsIsShown() {
        // records 0 and 1 see the even and the odd of 65 table serials: 65 distinct serials, one more than the colors
        StandInRadio.register(StandInHost()).apply { table += (0 until 65).map { "C0:FF:EE:00:01:%02X".format(it) }; records = 2 }
        screen = Screen()
        screen.waitForText("ArmA Host")
        screen.click("ArmA Host")
        screen.waitForText("График измерений")
        screen.click("График измерений")
        // Both records are read, and the 65th serial, index 64, must still show: "%02X" makes 64
        // into 40, the mac's last part.
        screen.waitForText("Таблица (2)")
        screen.waitForText("C0:FF:EE:00:01:40")
    }
}
