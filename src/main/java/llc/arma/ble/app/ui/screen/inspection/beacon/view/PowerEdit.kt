/*
 * Shows a transmit-power picker for a beacon: a title, one radio row per TX option and a confirm
 * button. The pending choice lives in local Compose state seeded from the beacon's current tx.
 * Tapping a row or its radio button changes only that local state. The caller hears of the choice
 * only when the confirm surface sends OnPowerChanged with the held value.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PowerEdit(
    state: BleView.Beacon,
    onEvent: (BeaconContract.Event) -> Unit
) {
    // Keying remember on state.state.tx resets the pending choice whenever the beacon reports a
    // new tx, so an unconfirmed pick is dropped when fresh state arrives.
    val selected = remember(state.state.tx) { mutableStateOf(state.state.tx) }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Мощность",
            modifier = Modifier
                .padding(vertical = 0.dp, horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(16.dp))


        // Rows appear in the declaration order of the TX enum, one per constant.
        for (option in BleView.BleState.TX.values()) {
            // Clip comes before clickable so the press ripple follows the rounded corners, and
            // padding comes after clickable so the padded area also takes taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { selected.value = option }
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row and the radio button write the same value, so a tap on either selects
                // the option.
                RadioButton(
                    selected = (option == selected.value),
                    onClick = { selected.value = option }
                )
                Text(text = "${option.value} dBb (${option.powerPercentage} %)")
            }
        }


        Spacer(Modifier.height(16.dp))

        // Sends the held selection even if it equals the current tx, and nothing is sent until
        // this surface is tapped.
        Surface(
            onClick = { onEvent(BeaconContract.Event.OnPowerChanged(selected.value)) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .height(50.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primaryContainer,
            content = {
                Text(
                    text = "Выбрать",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
        )
    }
}
