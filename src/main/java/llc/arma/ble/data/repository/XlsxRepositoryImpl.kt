/*
 * Builds Excel exports of device history by copying a bundled raw template into the app's files
 * directory and opening it with Apache POI. It fills the first sheet in memory, then writes the
 * same workbook over that file and to a same-named file in the public Downloads folder. The
 * accelerometer export writes one row per point below the template's header row. The host export
 * writes a grid with dates across row 0 and distinct object names down column 0. Each export must
 * finish copying the template before opening the workbook, and it returns the internal file.
 */
package llc.arma.ble.data.repository

import android.app.Application
import android.icu.text.SimpleDateFormat
import android.os.Environment
import llc.arma.ble.R
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.XlsxRepository
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.apache.poi.util.IOUtils
import org.apache.poi.xssf.usermodel.XSSFSheet
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date
import javax.inject.Inject

class XlsxRepositoryImpl @Inject constructor(
    private val application: Application
) : XlsxRepository {

    override fun exportAccelDataToXls(
        bleName: String,
        data: List<Ble.Accelerometer.HistoryPoint>,
    ): File {
        // The name has minute precision, so two exports in the same minute share a name;
        // createNewFile then leaves the old file in place, and the template copy below truncates
        // and overwrites it.
        val date = SimpleDateFormat("yyyy-MM-dd_HH-mm").format(Date(System.currentTimeMillis()))
        val fileName = "$date.xlsx"
        val dateFormatter = SimpleDateFormat("dd.MM.yyyy HH:mm")
        File(application.filesDir.absolutePath).also { it.mkdirs() }
        val file = File(application.filesDir, fileName).apply { createNewFile() }
        // Only the first point's type picks the template, so Vibration chooses the single-axis
        // layout; anything else, including an empty list whose firstOrNull is null, gets the
        // multiple-axis layout.
        if (data.firstOrNull() is Ble.Accelerometer.HistoryPoint.Vibration) {
            application.resources.openRawResource(R.raw.measure_single_axis).use { input ->
                FileOutputStream(file).use { output -> IOUtils.copy(input, output) }
            }
        } else {
            application.resources.openRawResource(R.raw.measure_multiple_axis).use { input ->
                FileOutputStream(file).use { output -> IOUtils.copy(input, output) }
            }
        }
        val fileInputStream = FileInputStream(file)
        val workbook = WorkbookFactory.create(fileInputStream)
        val sheet = workbook.getSheetAt(0) as XSSFSheet
        // Rows are offset by one so row 0 keeps the template header, and point 0 lands in row 1.
        data.forEachIndexed { index, point ->
            val row = sheet.createRow(index + 1)
            // Each date column sits just left of its value column (0/1, 2/3, 4/5), and all six
            // cells are created even for single-value points.
            val xDateCell = row.createCell(0)
            val yDateCell = row.createCell(2)
            val zDateCell = row.createCell(4)
            val xCell = row.createCell(1)
            val yCell = row.createCell(3)
            val zCell = row.createCell(5)
            // Vibration and Rotation fill only columns 0 and 1, leaving 2 to 5 as blank cells;
            // Acceleration and Angle repeat the same timestamp in all three date columns.
            when (point) {
                is Ble.Accelerometer.HistoryPoint.Acceleration -> {
                    xDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    yDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    zDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    xCell.setCellValue(point.x.toDouble())
                    yCell.setCellValue(point.y.toDouble())
                    zCell.setCellValue(point.z.toDouble())
                }
                is Ble.Accelerometer.HistoryPoint.Vibration -> {
                    xDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    xCell.setCellValue(point.value.toDouble())
                }
                is Ble.Accelerometer.HistoryPoint.Rotation -> {
                    xDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    xCell.setCellValue(point.value.toDouble())
                }
                is Ble.Accelerometer.HistoryPoint.Angle -> {
                    xDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    yDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    zDateCell.setCellValue(dateFormatter.format(Date(point.date)))
                    xCell.setCellValue(point.x.toDouble())
                    yCell.setCellValue(point.y.toDouble())
                    zCell.setCellValue(point.z.toDouble())
                }
            }
        }
        // The stream can be closed before the file is reopened for writing because WorkbookFactory
        // has already read the stream into the in-memory workbook.
        fileInputStream.close()
        val fileOutputStream = FileOutputStream(file)
        workbook.write(fileOutputStream)
        fileOutputStream.close()
        // The same in-memory workbook is written a second time, so the Downloads copy has the same
        // content as the returned internal file.
        val externalFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            fileName
        ).apply { createNewFile() }
        val fos = FileOutputStream(externalFile)
        workbook.write(fos)
        fos.close()
        // The workbook stays open until both writes are done, because each write serialises it
        // from memory.
        workbook.close()

        return file
    }

    override fun exportHostDataToXls(bleName: String, data: List<Ble.Host.HistoryPoint>): File {
        val date = SimpleDateFormat("yyyy-MM-dd_HH-mm").format(Date(System.currentTimeMillis()))
        val fileName = "$date.xlsx"
        val dateFormatter = SimpleDateFormat("dd.MM.yyyy HH:mm")
        File(application.filesDir.absolutePath).also { it.mkdirs() }
        val file = File(application.filesDir, fileName).apply { createNewFile() }
        application.resources.openRawResource(R.raw.host_history).use { input ->
            FileOutputStream(file).use { output -> IOUtils.copy(input, output) }
        }
        val fileInputStream = FileInputStream(file)
        val workbook = WorkbookFactory.create(fileInputStream)
        val sheet = workbook.getSheetAt(0) as XSSFSheet

        // Row 0 is the header: a label in column 0, then one formatted date per point in columns 1
        // to n, in list order.
        val dateRow = sheet.createRow(0)
        dateRow.createCell(0).setCellValue("Date")
        data.forEachIndexed { index, point ->
            dateRow.createCell(index + 1).setCellValue(dateFormatter.format(Date(point.date)))
        }

        // Objects are deduplicated across all points in first-appearance order and get one row
        // each. For example, points [{a,b},{b,c}] give rows a, b, c, where a reads 1.0, 0.0 and b
        // reads 1.0, 1.0.
        val objects = data.flatMap { it.value }.distinct()
        objects.forEachIndexed { index, obj ->
            val row = sheet.createRow(index + 1)
            row.createCell(0).setCellValue(obj)
            data.forEachIndexed { pointIndex, point ->
                val cell = row.createCell(pointIndex + 1)
                val contains = point.value.any { it == obj }
                // Column pointIndex + 1 matches the date header above, so each cell marks whether
                // that object appeared at that timestamp.
                cell.setCellValue(if (contains) 1.0 else 0.0)
            }
        }

        fileInputStream.close()
        val fileOutputStream = FileOutputStream(file)
        workbook.write(fileOutputStream)
        fileOutputStream.close()
        println(fileName)
        val externalFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            fileName
        ).apply { createNewFile() }
        val fos = FileOutputStream(externalFile)
        workbook.write(fos)
        fos.close()
        workbook.close()

        return file
    }
}
