/*
 * Checks the storage side of the data layer on Robolectric's Android: rotations and wheel radii in
 * Room, the saved filter settings, and the XLSX export that hands its file to an e-mail share. The
 * database comes from the same DatabaseModule methods that DI uses and is closed after each test.
 * forgetFileProviderRoots runs before each test, because the export's file leaves through a
 * FileProvider Uri.
 */
package llc.arma.ble.data

import android.content.Intent
import android.net.Uri
import android.os.Environment
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import llc.arma.ble.app.framework.di.DatabaseModule
import llc.arma.ble.data.repository.EmailRepositoryImpl
import llc.arma.ble.data.repository.RotationsRepositoryImpl
import llc.arma.ble.data.repository.SettingsRepositoryImpl
import llc.arma.ble.data.repository.XlsxRepositoryImpl
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.model.Rotation
import llc.arma.ble.domain.usecase.ExportToXlsx
import org.apache.poi.ss.usermodel.WorkbookFactory
import llc.arma.ble.app.ui.forgetFileProviderRoots
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Room, DataStore and the XLSX export with its e-mail Intent, built as the DI modules build them. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DatabaseModule().provideDatabase(app)
    private val rotations = RotationsRepositoryImpl(DatabaseModule().provideRotationsDao(db))

    @Before
    fun freshFileProvider() = forgetFileProviderRoots()

    @After
    fun close() = db.close()

    @Test
    fun rotationsAreSavedReadBySerialAndDeleted() = runBlocking {
        rotations.saveRotations(listOf(Rotation("A", 200, 5), Rotation("A", 100, -3)))
        rotations.saveRotations(listOf(Rotation("B", 100, 1)))
        // The read by serial comes back sorted by date whatever the save order, and B's record
        // stays out of A's list.
        assertEquals(listOf(100L, 200L), rotations.getRotationsBySerial("A").map { it.date })

        // a later read of the same device replaces what it covers again
        rotations.saveRotations(listOf(Rotation("A", 150, 7)))
        // The new batch starts at 150, so A's record at 200 is dropped while the one at 100, older
        // than the batch, stays.
        assertEquals(listOf(Rotation("A", 100, -3), Rotation("A", 150, 7)), rotations.getRotationsBySerial("A"))

        rotations.deleteRotationsBySerial("A")
        assertTrue(rotations.getRotationsBySerial("A").isEmpty())
        // Deleting by serial leaves other devices' records alone.
        assertEquals(1, rotations.getRotationsBySerial("B").size)
    }

    @Test
    fun wheelRadiusIsSetAndReadBySerial() = runBlocking {
        rotations.setWheelRadius("A", 350)
        rotations.setWheelRadius("A", 420)
        // The second radius for the same serial replaces the first, and the read returns it as a
        // Long.
        assertEquals(420L, rotations.getWheelRadiusBySerial("A"))
    }

    @Test
    fun filterIsSavedAndReadBack() = runBlocking {
        val settings = SettingsRepositoryImpl(app)
        val filter = BleFilter(
            sortField = BleFilter.Field.Battery, sortOrder = BleFilter.Order.Desc, name = "term",
            battery = 20f..80f, rssi = -70f..-20f, bleType = BleInfo.Type.HOST
        )
        settings.saveFilter(filter)
        // Every field, including the float ranges and the device type, must come back equal from
        // the first value the settings flow emits.
        assertEquals(filter, settings.getFilterFlow().first())
    }

    @Test
    fun accelerometerHistoryIsExportedAndSharedByEmail() {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        val points = listOf(
            Ble.Accelerometer.HistoryPoint.Acceleration(1_700_000_000_000, 1f, 2f, 3f),
            Ble.Accelerometer.HistoryPoint.Acceleration(1_700_000_060_000, 4f, 5f, 6f),
        )
        ExportToXlsx(XlsxRepositoryImpl(app), EmailRepositoryImpl(app))("accel", points)

        // The export starts a chooser, and the e-mail Intent carrying the file rides inside it as
        // EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("llc.arma.ble.fileprovider", uri.authority)
        // The workbook is opened from the app's files directory by the Uri's last path segment, so
        // that segment must name the file there.
        val sheet = WorkbookFactory.create(File(app.filesDir, uri.lastPathSegment!!)).getSheetAt(0)
        // lastRowNum is zero-based: a header row plus the two points gives 2.
        assertEquals(2, sheet.lastRowNum)
        // Row 2 is the second point; its x, y and z sit in columns 1, 3 and 5.
        assertEquals(listOf(4.0, 5.0, 6.0), listOf(1, 3, 5).map { sheet.getRow(2).getCell(it).numericCellValue })
    }

    @Test
    fun singleAxisAndHostHistoriesFillTheirTemplates() {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        val xlsx = XlsxRepositoryImpl(app)
        val vibration = WorkbookFactory.create(xlsx.exportAccelDataToXls("v", listOf(
            Ble.Accelerometer.HistoryPoint.Vibration(1_700_000_000_000, 0.5f)
        ))).getSheetAt(0)
        assertEquals(0.5, vibration.getRow(1).getCell(1).numericCellValue, 1e-6)

        val host = WorkbookFactory.create(xlsx.exportHostDataToXls("h", listOf(
            Ble.Host.HistoryPoint(1_700_000_000_000, true, listOf("AA", "BB")),
            Ble.Host.HistoryPoint(1_700_000_060_000, true, listOf("BB")),
        ))).getSheetAt(0)
        // The host template gives each device name its own row, with the name in column 0.
        assertEquals(listOf("AA", "BB"), (1..2).map { host.getRow(it).getCell(0).stringCellValue })
        // It also gives each history point its own column: AA was seen only in the first point, so
        // its row reads 1 then 0.
        assertEquals(listOf(1.0, 0.0), (1..2).map { host.getRow(1).getCell(it).numericCellValue })
    }
}
