/*
 * Offers the same kind of picker as the view-mode editor, but for FftFrequency, marking the entry
 * equal to state.fftFrequency. Each tap emits OnFftFrequencyChanged with that entry and relies on
 * the caller to recompose with updated state before the marked row changes. The closing button
 * emits OnAccelEdit, the event the view-mode picker also sends.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.usecase.FftFrequency

@Composable
fun AccelFrequencyEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Fft frequency",
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 12.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // One row per FftFrequency entry in declaration order; if state.fftFrequency matches none
        // of them, no row appears selected.
        FftFrequency.entries.forEach {
            SelectorItem(
                label = it.getLocalized(), selected = it == state.fftFrequency
            ) { onEvent(AccelerometerContract.Event.OnFftFrequencyChanged(it)) }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Sends no frequency, because the selection was already delivered by the row callbacks.
        PrimaryButton(
            text = "\u041e\u043a",
            onClick = {
                onEvent(AccelerometerContract.Event.OnAccelEdit)
            }
        )
    }
}
