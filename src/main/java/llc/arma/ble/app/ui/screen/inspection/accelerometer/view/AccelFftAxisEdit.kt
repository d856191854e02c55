/*
 * Renders a single-choice picker over every FftAxis value and reports taps through onEvent without
 * holding any state of its own. Each option comes from SelectorItem, which marks as selected the
 * axis equal to state.fftAxis. A tap sends OnFftAxisChanged, so the highlighted option only moves
 * once the caller feeds back a new state. The bottom button sends OnAccelEdit.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.localized
import llc.arma.ble.domain.usecase.FftAxis

@Composable
fun SelectorItem(label: String, selected: Boolean, onClick: () -> Unit) {
    // Clip comes before clickable in the modifier chain, so the touch ripple stays inside the
    // rounded 8 dp shape.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The radio button gets the same onClick as the row, so tapping the label or the button
        // runs one callback.
        RadioButton(
            selected = selected,
            onClick = onClick,
        )
        Text(text = label)
    }
}

@Composable
fun AccelFftAxisEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        Text(
            text = "Fft axis",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(16.dp))
        // All FftAxis constants are listed in declaration order, so a new constant appears here
        // without changes to this screen.
        FftAxis.entries.forEach { axis ->
            SelectorItem(
                label = axis.localized,
                selected = axis == state.fftAxis,
                onClick = { onEvent(AccelerometerContract.Event.OnFftAxisChanged(axis)) }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // This button does not commit the axis itself; it only emits OnAccelEdit, and the caller
        // decides what happens next.
        PrimaryButton(
            text = "\u041e\u043a",
            onClick = { onEvent(AccelerometerContract.Event.OnAccelEdit) })
    }
}
