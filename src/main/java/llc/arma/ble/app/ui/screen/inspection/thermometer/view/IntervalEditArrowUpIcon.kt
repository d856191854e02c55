/*
 * Draws the rounded Material upward-arrow icon, with a null content description so accessibility
 * services treat it as decorative.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun IntervalEditArrowUpIcon() {
    Icon(Icons.Rounded.KeyboardArrowUp, contentDescription = null)
}
