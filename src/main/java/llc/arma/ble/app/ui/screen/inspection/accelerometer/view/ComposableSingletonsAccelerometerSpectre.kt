/*
 * Keeps back and refresh icon slots as composable lambdas built once, when the object is first
 * used, so every caller gets the same lambda instance across recompositions.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAccelerometerSpectre {

    internal val backIcon: @Composable () -> Unit = @Composable {
        // The auto-mirrored arrow flips in right-to-left layouts, and the null description leaves
        // it unannounced by accessibility services.
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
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
