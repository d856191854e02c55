/*
 * Shows a pick-one list of every AccelScale value and an OK button, serving two edit targets
 * chosen by `next`: the live accelerometer scale or the scale kept for history. `next` decides
 * both which scale is highlighted and which events row taps and OK send through onEvent. The
 * composable holds no state of its own, so the highlight moves only when the caller passes back an
 * updated state after a change event.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale

@Composable
fun AccelScaleEdit(
  next: AccelerometerContract.Event.Next,
  state: AccelerometerContract.State.Display,
  onEvent: (AccelerometerContract.Event) -> Unit,
) {
  // For HISTORY with history disabled there is no stored history scale, so the live accelScale is
  // highlighted instead.
  val selected = when (next) {
      AccelerometerContract.Event.Next.ACCEL -> state.accelScale
      AccelerometerContract.Event.Next.HISTORY ->
        when(val history = state.accelerometer.accelerometerState.saveHistory) {
          Ble.Accelerometer.HistorySettings.Disabled -> state.accelScale
          is Ble.Accelerometer.HistorySettings.Enabled -> history.scale
        }
  }
    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    Text("Accel scale", modifier = Modifier.padding(horizontal = 12.dp), style = MaterialTheme.typography.titleLarge)

    Spacer(modifier = Modifier.height(16.dp))

    // One row per enum entry, in declaration order; a row is marked only when it equals
    // `selected`.
    AccelScale.entries.forEach { scale ->
      val isSelected = scale == selected
      SelectorItem(
        label = scale.getLocalized(),
        selected = isSelected,
        onClick = {
          when (next) {
              AccelerometerContract.Event.Next.ACCEL -> {
                  onEvent(AccelerometerContract.Event.OnAccelScaleChanged(scale))
              }
              AccelerometerContract.Event.Next.HISTORY -> {
                  onEvent(AccelerometerContract.Event.OnHistoryScaleChanged(scale))
              }
          }
        }
      )
    }

    Spacer(modifier = Modifier.height(16.dp))

    // OK sends the edit event for the same target, branching on `next` just as the row taps do.
    PrimaryButton(
      text = "Ок",
      onClick = {
          when (next) {
              AccelerometerContract.Event.Next.ACCEL -> {
                  onEvent(AccelerometerContract.Event.OnAccelEdit)
              }
              AccelerometerContract.Event.Next.HISTORY -> {
                  onEvent(AccelerometerContract.Event.OnHistoryEdit)
              }
          }
      }
    )
  }
}
