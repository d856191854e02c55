/*
 * Shares a spreadsheet file by wrapping it in a content URI and opening a system send chooser.
 */
package llc.arma.ble.data

import android.app.Application
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject
import llc.arma.ble.domain.repository.EmailRepository

class EmailRepositoryImpl @Inject constructor(
    private val application: Application
): EmailRepository {

    override fun sendFile(file: File) {
        // The authority must match a declared FileProvider and the file must lie under its
        // configured paths, or this throws.
        val uri = FileProvider.getUriForFile(application, "llc.arma.ble.fileprovider", file)
        Intent(Intent.ACTION_SEND).also {
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            it.type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            it.putExtra(Intent.EXTRA_SUBJECT, "Measure history")
            it.putExtra(Intent.EXTRA_STREAM, uri)
            // The chooser is started from an Application context, not an Activity, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            application.startActivity(Intent.createChooser(it, "Send email...").apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }
    }
}
