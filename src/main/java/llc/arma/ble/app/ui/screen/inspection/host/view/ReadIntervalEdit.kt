/*
 * Shows an editor for a host's read interval, made of a title, a duration picker and an apply
 * button. The picked value lives in local Compose state, seeded from the device's interval, and
 * goes to the host screen only when the button is pressed.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.compose.foundation.layout.Arrangement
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
import llc.arma.ble.app.ui.screen.inspection.host.HostContract

@Composable
fun ReadIntervalEdit(state: BleView.Host, onEvent: (HostContract.Event) -> Unit) {
    // Reset the edited value whenever the device reports a new interval
    val value = remember(state.hostState.readInterval) {
        // The picker works in Int, so the device's Long interval is narrowed here and widened back
        // when it is applied.
        mutableIntStateOf(state.hostState.readInterval.toInt())
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = "Интервал чтения",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(16.dp))
        DurationPicker(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            value = value.intValue
        ) {
            // Each pick only updates the local state, and nothing is sent to the host screen yet.
            value.intValue = it
        }
        Spacer(Modifier.height(16.dp))
        // Sends the value currently held, so a repeated tap sends the same interval again.
        PrimaryButton(
            text = "Применить",
            onClick = { onEvent(HostContract.Event.OnSaveReadIntervalChanged(value.intValue.toLong())) }
        )
    }
}
