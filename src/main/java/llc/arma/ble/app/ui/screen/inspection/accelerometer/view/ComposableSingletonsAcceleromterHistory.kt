/*
 * Groups four icon slots (back, table, upload and refresh) as composable lambdas held in one
 * object, so each is allocated once and keeps the same identity between recompositions. Every icon
 * passes a null content description and so is treated as decorative.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.TableView
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAcceleromterHistory {

    internal val backIcon: @Composable () -> Unit = @Composable {
        // The arrow is auto-mirrored, so it points the other way in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null
        )
    }

    internal val tableIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.TableView,
            contentDescription = null
        )
    }

    internal val uploadIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.CloudUpload,
            contentDescription = null
        )
    }

    internal val refreshIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = null
        )
    }
}
