/*
 * Supplies back and refresh icon slots, each a single lambda instance created once with the object
 * and reused wherever it is passed as a content parameter.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAcceleromterAccel {

    internal val backIcon: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = null
        )
    }

    internal val refreshIcon: @Composable () -> Unit = @Composable {
        // The null description marks the refresh icon as decorative, so accessibility services
        // skip it.
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = null
        )
    }
}
