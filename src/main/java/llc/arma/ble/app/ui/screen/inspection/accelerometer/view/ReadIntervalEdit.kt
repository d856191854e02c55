/*
 * Lets the user choose a new accelerometer read interval and sends it on only when the apply
 * button is pressed. The duration picker edits a local integer draft seeded from the interval held
 * in the state. On apply, the draft is widened back to Long and passed to the caller's handler as
 * an OnReadIntervalChanged event.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.inspection.host.view.DurationPicker

@Composable
fun ReadIntervalEdit(
    state: BleView.Accelerometer,
    onEvent: (AccelerometerContract.Event) -> Unit,
) {
    val readInterval = state.accelerometerState.readInterval
    // Keyed on readInterval, so a new stored interval resets the draft and drops unapplied picker
    // edits. toInt keeps only the low 32 bits of the Long.
    val intervalState = remember(readInterval) { mutableIntStateOf(readInterval.toInt()) }

    Column {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = "Интервал чтения",
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(16.dp))
        DurationPicker(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            value = intervalState.intValue,
            onChanged = { intervalState.intValue = it },
        )
        Spacer(Modifier.height(16.dp))
        PrimaryButton(
            text = "Применить",
            onClick = { onEvent(AccelerometerContract.Event.OnReadIntervalChanged(intervalState.intValue.toLong())) }
        )
    }
}
