/*
 * Shows every AccelViewMode entry as a selectable item and confirms the choice with a button. The
 * choice is held in local Compose state, seeded from the displayed state. Nothing is sent until
 * the button is pressed, and then the value of next decides which pair of events reaches onEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.usecase.AccelViewMode

@Composable
internal fun AccelViewEdit(
    next: AccelerometerContract.Event.Next,
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit,
) {
    // Keyed on state.accelViewMode, so a new mode arriving in the screen state discards an
    // unconfirmed local pick and restarts from that mode.
    val selectedMode = remember(state.accelViewMode) {
        mutableStateOf(state.accelViewMode)
    }
    Column {
        Text(
            text = "Accel view mode",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(16.dp))
        AccelViewMode.entries.forEach { mode ->
            val localized = mode.getLocalized()
            // Only the entry equal to the local choice is marked, and tapping another item only
            // changes that local value.
            val selected = mode == selectedMode.value
            SelectorItem(
                label = localized,
                selected = selected,
                onClick = { selectedMode.value = mode },
            )
        }
        Spacer(Modifier.height(16.dp))
        PrimaryButton(
            text = "Ок",
            onClick = {
                when (next) {
                    // The mode change goes out before OnAccelEdit; any next value other than ACCEL
                    // or HISTORY leaves the button doing nothing.
                    AccelerometerContract.Event.Next.ACCEL -> {
                        onEvent(AccelerometerContract.Event.OnAccelViewModeChanged(selectedMode.value))
                        onEvent(AccelerometerContract.Event.OnAccelEdit)
                    }

                    // History follows the same order, sending the history mode before
                    // OnHistoryEdit.
                    AccelerometerContract.Event.Next.HISTORY -> {
                        onEvent(AccelerometerContract.Event.OnHistoryViewModeChanged(selectedMode.value))
                        onEvent(AccelerometerContract.Event.OnHistoryEdit)
                    }

                    else -> Unit
                }
            },
        )
    }
}
