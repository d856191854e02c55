/*
 * Shows an editor for the accelerometer realtime view mode: one radio row per AccelViewMode entry,
 * one extra row for the Spectre mode, and a confirm button. Taps only change a local selection
 * seeded from the Display state, so the screen state is untouched until confirm. On confirm the
 * selection goes out through onEvent, followed by OnAccelEdit.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.usecase.AccelViewMode

/**
 * Reads only accelRealtimeViewMode from state, and all output goes through onEvent, so the caller
 * decides what the two confirm events do.
 */
@Composable
fun AccelRealtimeViewEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit
) {
    // Local selection, reset whenever the stored mode changes; committed only on confirm
    var selectedMode by remember(state.accelRealtimeViewMode) {
        mutableStateOf(state.accelRealtimeViewMode)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = "Accel view mode",
            style = MaterialTheme.typography.titleLarge
        )

        Spacer(modifier = Modifier.height(16.dp))

        // One radio per AccelViewMode entry, in enum order. An entry shows selected only while
        // selectedMode is Accel wrapping that same entry, so picking Spectre clears all of them.
        AccelViewMode.entries.forEach { type ->
            val localized = type.getLocalized()

            // Tapping an entry replaces the whole selection. For example, after tapping the second
            // entry, selectedMode is Accel wrapping that entry, so only the second row reads
            // selected and the Spectre row clears.
            SelectorItem(
                label = localized,
                selected = selectedMode.let { viewMode ->
                    viewMode is RealtimeViewMode.Accel && type == viewMode.accelViewMode
                },
                onClick = {
                    selectedMode = RealtimeViewMode.Accel(type)
                }
            )

        }

        // Modifier order matters here: clip before clickable keeps the ripple inside the rounded
        // corners, and padding after clickable keeps the 4dp margin inside the tap target.
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    selectedMode = RealtimeViewMode.Spectre
                }
                .padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The radio and its row set the same value, so a tap on either one selects Spectre.
            RadioButton(
                selected = selectedMode is RealtimeViewMode.Spectre,
                onClick = {
                    selectedMode = RealtimeViewMode.Spectre
                }
            )

            Text(RealtimeViewMode.Spectre.getLocalized())
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The chosen mode is sent before OnAccelEdit, and both are sent even when selectedMode still
        // equals the stored mode.
        PrimaryButton(
            text = "Ок",
            onClick = {
                onEvent(AccelerometerContract.Event.OnRealtimeViewModeChanged(selectedMode))
                onEvent(AccelerometerContract.Event.OnAccelEdit)
            }
        )
    }
}
