/*
 * Shows a progress spinner centred in a box that fills all available space, as a full-screen
 * loading placeholder.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingState() {
    // The box fills its parent, so the spinner is centred on the whole screen area.
    Box(modifier = Modifier.fillMaxSize()) {
        CircularProgressIndicator(Modifier.align(Alignment.Center))// Показываемый элемент загрузки
    }
}
