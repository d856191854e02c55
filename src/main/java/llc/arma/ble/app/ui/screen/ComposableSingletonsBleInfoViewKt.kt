/*
 * Holds three composable lambdas that each draw one Material rounded icon (key, full battery,
 * network cell) with no content description. Keeping them as object vals means every caller shares
 * the same lambda instance.
 */
package llc.arma.ble.app.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.NetworkCell
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsBleInfoViewKt {
  internal val keyIcon: @Composable () -> Unit =
      { Icon(imageVector = Icons.Rounded.Key, contentDescription = null) }
  internal val batteryIcon: @Composable () -> Unit =
      { Icon(imageVector = Icons.Rounded.BatteryFull, contentDescription = null) }
  internal val signalIcon: @Composable () -> Unit =
      { Icon(imageVector = Icons.Rounded.NetworkCell, contentDescription = null) }
}
