/*
 * Fills all available space and shows an indeterminate circular progress spinner in its middle.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun LoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The child's own align(Center) overrides the Box's TopStart default, so the spinner sits
        // centered.
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}
