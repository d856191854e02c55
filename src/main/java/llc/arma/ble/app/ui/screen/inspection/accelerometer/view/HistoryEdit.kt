/*
 * Renders a panel for editing the accelerometer's measurement-history settings: a title, two
 * tappable rows showing the view mode and scale, and a confirm button. The values shown come from
 * the device's saved history settings when those are Enabled, and otherwise from the screen's own
 * display state. Every tap turns into an event passed to onEvent, and nothing is changed locally.
 * The rows therefore only show a new value after the caller hands in an updated state.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode

/**
 * Expects the Display variant of the screen state. It reads both the device's saved history
 * settings and the screen-level accelViewMode and accelScale.
 */
@Composable
fun HistoryEdit(
    state: AccelerometerContract.State.Display,
    onEvent: (AccelerometerContract.Event) -> Unit,
) {
    // Each branch below re-checks `is Enabled` so that the smart cast exposes that variant's
    // fields. For example, if saveHistory is not Enabled, the rows fall back to
    // state.accelViewMode and state.accelScale.
    val saveHistory: Ble.Accelerometer.HistorySettings =
        state.accelerometer.accelerometerState.saveHistory
    val detailed: Boolean = if (saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
        saveHistory.detailed
    } else {
        false
    }
    // Saved history settings take precedence over the current display settings
    val accelViewMode: AccelViewMode =
        if (saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
            saveHistory.mode
        } else {
            state.accelViewMode
        }
    // Same choice as for the view mode: an Enabled setting's own scale is shown even when
    // state.accelScale differs.
    val scale: AccelScale = if (saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
        saveHistory.scale
    } else {
        state.accelScale
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "История измерений",
            modifier = Modifier
                .padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Column() {
            // Keying remember on onEvent keeps one lambda instance across recompositions, so
            // clickable is not handed a new callback each time. A different onEvent rebuilds it.
            // The event carries Next.HISTORY, the same tag the scale row sends.
            val onAccelViewModeClick: () -> Unit = remember(onEvent) {
                {
                    onEvent(
                        AccelerometerContract.Event.OnAccelViewModeEdit(
                            AccelerometerContract.Event.Next.HISTORY,
                        ),
                    )
                }
            }
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The clip comes before clickable so the press ripple stays inside the rounded
                // shape. The padding comes after it, so the 8dp inset still counts as part of the
                // touch area.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(onClick = onAccelViewModeClick)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A weight of 1f gives the label column all the width left over, which pins
                    // the arrow icon to the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = "Accel view mode")
                        Text(
                            text = accelViewMode.getLocalized(),
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    // The arrow has a null contentDescription because the row's two text labels
                    // already describe it.
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        contentDescription = null,
                    )
                }
            }
            // Mirrors the view-mode handler, but sends OnAccelScaleEdit with the same Next.HISTORY
            // tag.
            val onAccelScaleClick: () -> Unit = remember(onEvent) {
                {
                    onEvent(
                        AccelerometerContract.Event.OnAccelScaleEdit(
                            AccelerometerContract.Event.Next.HISTORY,
                        ),
                    )
                }
            }
            Box(
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(onClick = onAccelScaleClick)
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Same layout as the view-mode row: a fixed label above the localized current
                    // scale.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = "Accel scale")
                        Text(
                            text = scale.getLocalized(),
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowDown,
                        contentDescription = null,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // OnHideHistoryEdit carries no mode or scale, so any change must already have gone out
        // through the row events before this button is pressed.
        val onHideHistoryClick: () -> Unit = remember(onEvent) {
            {
                onEvent(AccelerometerContract.Event.OnHideHistoryEdit)
            }
        }
        PrimaryButton(
            text = "Ок",
            onClick = onHideHistoryClick,
        )
    }
}
