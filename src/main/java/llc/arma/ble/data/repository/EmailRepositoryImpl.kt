/*
 * Shares a spreadsheet file through the Android share chooser by turning it into a content URI
 * with FileProvider, wrapping it in a send intent and starting it from the application context.
 */
package llc.arma.ble.data.repository

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import javax.inject.Inject
import llc.arma.ble.domain.repository.EmailRepository

class EmailRepositoryImpl @Inject constructor(private val application : Application) : EmailRepository{
    override fun sendFile(file : File) {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri: Uri = FileProvider.getUriForFile(
            application,
            "llc.arma.ble.fileprovider",
            file
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            putExtra(Intent.EXTRA_SUBJECT, "Measure history")
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        val chooser = Intent.createChooser(shareIntent, "Send email...")
        // The chooser is the intent actually started, so it needs its own NEW_TASK flag, since an
        // Application context has no task to start into.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        application.startActivity(chooser)
    }


}
