/*
 * Builds a spreadsheet file from accelerometer or host history and returns it.
 */
package llc.arma.ble.domain.repository

import java.io.File
import llc.arma.ble.domain.model.Ble

interface XlsxRepository {
    fun exportAccelDataToXls(bleName: String, data: List<Ble.Accelerometer.HistoryPoint>) : File
    fun exportHostDataToXls(bleName: String, data: List<Ble.Host.HistoryPoint>) : File
}
