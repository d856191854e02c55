/*
 * Draws the accelerometer settings screen: a scrolling list of device info and setting rows, with
 * a save button pinned below it. Every tap or switch change is only passed up as an
 * AccelerometerContract.Event through onEvent, and the screen keeps no state of its own apart from
 * the scroll position. Most values shown come from `ble`, while the device header and the chart
 * row's action read `origin`. Whether history saving is Enabled or Disabled decides which rows
 * appear.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp

import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.BleInfoView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.inspection.host.view.BleMenuItem
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.data.repository.BleRepositoryImpl
import llc.arma.ble.domain.model.Ble

@Composable
fun DisplayState(
    onEvent: (AccelerometerContract.Event) -> Unit,
    origin: Ble.Accelerometer,
    ble: BleView.Accelerometer,
) {
    // One scroll state serves two jobs: it scrolls the list and it sets the save button's shadow.
    val scroll = rememberScrollState()
    // Copied into a local val so the `is Enabled` checks below can smart-cast it and read mode and
    // scale directly.
    val saveHistory = ble.accelerometerState.saveHistory
    Column {
        // weight(1f) gives the list all the height the button leaves free, so the button stays at
        // the bottom while only the list scrolls.
        Column(Modifier.verticalScroll(scroll).weight(1f)) {
            Box(Modifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
                // The header shows `origin`'s version, while the read-interval check below
                // compares `ble.state.version`.
                BleInfoView(origin.info, origin.state.version)
            }
            Column {
                BleMenuItem(
                    title = "Мощность",
                    subtitle = ble.state.tx.value.toString() + " db",
                    icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown),
                ) {
                    onEvent(AccelerometerContract.Event.OnPowerEdit)
                }
                Box(Modifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {}
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text("Сохранять историю измерений")
                            // Mode and scale lines exist only in the Enabled case, so switching
                            // history off also removes them.
                            if (saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
                                Text(
                                    "View mode ${saveHistory.mode.getLocalized()}",
                                    color = MaterialTheme.colorScheme.secondary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                                Text(
                                    "Scale: ${saveHistory.scale.getLocalized()}",
                                    color = MaterialTheme.colorScheme.secondary,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                        // The switch only shows the current `ble` setting and sends the requested
                        // boolean. It appears flipped only after the caller supplies an updated
                        // `ble`.
                        Switch(
                            checked = saveHistory is Ble.Accelerometer.HistorySettings.Enabled,
                            onCheckedChange = {
                                onEvent(
                                    AccelerometerContract.Event.OnSaveHistoryChanged(it)
                                )
                            }
                        )
                    }
                }
                // The measurement interval row is hidden while history saving is Disabled.
                if (saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
                    BleMenuItem(
                        title = "Интервал измерений",
                        subtitle = with(ble.accelerometerState.historyInterval) {
                            // Integer division takes whole hours first, then whole minutes from
                            // the remainder, then whole seconds; anything below millisInSecond is
                            // dropped. For example, if the constants are 3,600,000, 60,000 and
                            // 1,000, then 3,725,500 gives 1, then 125,500 → 2, then 5,500 → 5,
                            // shown as "1 ч. 2 мин. 5 сек.".
                            val hours = this / millisInHour
                            val minutes = (this - hours * millisInHour) / millisInMinute
                            val seconds =
                                (this - hours * millisInHour - minutes * millisInMinute) / millisInSecond
                            "$hours ч. $minutes мин. $seconds сек."
                        },
                        icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown)
                    ) {
                        onEvent(AccelerometerContract.Event.OnSaveIntervalEdit)
                    }
                }
                // This row needs two things at once: a version greater than the one parsed from
                // "0.0.0-0", by Version's own ordering, and history saving Enabled.
                if (ble.state.version > BleRepositoryImpl.Version.fromString("0.0.0-0")
                    && saveHistory is Ble.Accelerometer.HistorySettings.Enabled) {
                    BleMenuItem(
                        title = "Интервал чтения",
                        subtitle = with(ble.accelerometerState.readInterval) {
                            // Same hour, minute and second split as the measurement interval,
                            // applied to readInterval.
                            val hours = this / millisInHour
                            val minutes = (this - hours * millisInHour) / millisInMinute
                            val seconds =
                                (this - hours * millisInHour - minutes * millisInMinute) / millisInSecond
                            "$hours ч. $minutes мин. $seconds сек."
                        },
                        icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown)
                    ) {
                        onEvent(AccelerometerContract.Event.OnReadIntervalEdit)
                    }
                }
                BleMenuItem(
                    title = "График измерений",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight)
                ) {
                    // Checks `origin`'s saved settings rather than the edited `ble`, so the chart
                    // row acts on the device's stored state even when history is toggled but not
                    // yet saved. Disabled sends OnAccelEdit, Enabled opens the history, and any
                    // other value sends nothing.
                    val settings = origin.accelerometerState.saveHistorySettings
                    if (settings is Ble.Accelerometer.HistorySettings.Disabled) {
                        onEvent(AccelerometerContract.Event.OnAccelEdit)
                    } else if (settings is Ble.Accelerometer.HistorySettings.Enabled) {
                        onEvent(AccelerometerContract.Event.OnShowAccelerometerHistory)
                    }
                }
                BleMenuItem(
                    title = "Изменить пароль",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight)
                ) {
                    onEvent(AccelerometerContract.Event.OnChangePassword)
                }
            }
        }
        PrimaryButton(
            modifier = Modifier
                .shadow(
                    elevation = if (scroll.canScrollForward) 8.dp else 0.dp,
                )
                .background(color = MaterialTheme.colorScheme.background),
            text = "Сохранить"
        ) {
            // Save does not write anything here; it only asks for the write preview event.
            onEvent(AccelerometerContract.Event.OnShowWriteBlePreview)
        }
    }
}
