/*
 * Draws the rounded Material refresh icon, with a null content description so accessibility
 * services treat it as decorative.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun TemperatureHistoryRefreshIcon() {
    Icon(Icons.Rounded.Refresh, contentDescription = null)
}
