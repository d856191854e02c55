/*
 * Exports history to a spreadsheet and hands the file to EmailRepository; invoke covers
 * accelerometer data, invokeHost covers host data.
 */
package llc.arma.ble.domain.usecase

import javax.inject.Inject
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.repository.EmailRepository
import llc.arma.ble.domain.repository.XlsxRepository

class ExportToXlsx @Inject constructor(
    private val xlsxRepository: XlsxRepository,
    private val emailRepository: EmailRepository
) {
    operator fun invoke(bleName: String, data: List<Ble.Accelerometer.HistoryPoint>) {
        // The file is built synchronously here, and any exception from export stops the call
        // before sending.
        val file = xlsxRepository.exportAccelDataToXls(bleName, data)
        emailRepository.sendFile(file)
    }

    fun invokeHost(bleName: String, data: List<Ble.Host.HistoryPoint>) {
        val file = xlsxRepository.exportHostDataToXls(bleName, data)
        emailRepository.sendFile(file)
    }
}
