/*
 * Hosts the Compose UI and hands it the device's Bluetooth adapter.
 */
package llc.arma.ble.app.ui

import android.bluetooth.BluetoothManager
import android.os.Bundle
import androidx.activity.compose.setContent
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run first, because Hilt's base onCreate sets up the saved-state holder before
        // any content is composed.
        super.onCreate(savedInstanceState)
        val adapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        setContent { MainActivityOnCreateContent(adapter) }
    }
}
