/*
 * Applies BleTheme around the activity's Compose content and passes the Bluetooth adapter to the
 * themed content.
 */
package llc.arma.ble.app.ui

import android.bluetooth.BluetoothAdapter
import androidx.compose.runtime.Composable
import llc.arma.ble.app.ui.theme.BleTheme

@Composable
fun MainActivity.MainActivityOnCreateContent(
  adapter: BluetoothAdapter,
) {
  BleTheme {
    MainActivityOnCreateThemedContent(adapter)
  }
}
