/*
 * Shows a transmit-power picker for a thermometer. Every TX level appears as a selectable row, and
 * the chosen row is kept in local Compose state. The choice reaches the screen's event handler
 * only when the apply button is pressed.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.SelectorItem
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract

@Composable
fun PowerEdit(
    state: BleView.Thermometer,
    onEvent: (ThermometerContract.Event) -> Unit,
) {
    // Keying remember on state.state.tx resets the local pick to the device's current level
    // whenever that value changes, so a pick that was not applied is discarded.
    val selectedTx = remember(state.state.tx) {
        mutableStateOf(state.state.tx)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Мощность",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge,
        )

        Spacer(Modifier.height(16.dp))

        // Each TX entry becomes one row showing its value and powerPercentage. A click only
        // changes the local selection.
        BleView.BleState.TX.entries.forEach { item ->
            SelectorItem(
                title = "${item.value} dBb (${item.powerPercentage} %)",
                isSelected = item == selectedTx.value,
                onClick = { selectedTx.value = item }
            )
        }

        Spacer(Modifier.height(16.dp))

        // Sends OnPowerChanged with the current pick even when it equals the device's existing
        // level.
        PrimaryButton(
            text = "Применить",
            onClick = { onEvent.invoke(ThermometerContract.Event.OnPowerChanged(selectedTx.value)) }
        )
    }
}
