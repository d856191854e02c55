/*
 * Draws the rounded Material downward-arrow icon, with a null content description so accessibility
 * services treat it as decorative.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
internal fun IntervalEditArrowDownIcon() {
    Icon(Icons.Rounded.KeyboardArrowDown, contentDescription = null)
}
