/*
 * Renders a transmit-power picker with a heading, a scrollable list of every TX entry and an apply
 * button. Tapping an item only changes a local draft. The caller receives the chosen entry solely
 * through onSelect, when the button is pressed.
 */
package llc.arma.ble.app.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.SelectorItem

@Composable
fun TxLevelSelector(
    tx: BleView.BleState.TX,
    onSelect: (BleView.BleState.TX) -> Unit
) {
    // Keyed on tx, so when the caller passes a different tx, any unapplied draft is dropped and
    // the draft restarts from the new level.
    var value by remember(tx) { mutableStateOf(tx) }
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(
                horizontal = 12.dp,
            ),
            text = "Мощность",
            style = MaterialTheme.typography.titleLarge
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Items appear in the enum's declaration order, and an item counts as selected when it
            // equals the current draft.
            BleView.BleState.TX.entries.forEach {
                val label = "${it.value} dBb (${it.powerPercentage} %)"
                SelectorItem(
                    label = label,
                    selected = it == value,
                    onClick = { value = it }
                )
            }
        }
        PrimaryButton(
            text = "Применить",
            onClick = { onSelect(value) }
        )
    }
}
