/*
 * Renders the settings screen for a thermometer device as a scrollable list of rows above a fixed
 * save button. The header takes its data from origin, while every row reads ble. Rows never change
 * state themselves: each tap or toggle is reported through onEvent as a ThermometerContract.Event,
 * and the screen reflects changes only once a new ble arrives. The scroll state is shared between
 * the list and the button, whose shadow depends on how far the list has been scrolled.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.BleInfoView
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract
import llc.arma.ble.domain.model.Ble

@Composable
fun DisplayState(
    onEvent: (ThermometerContract.Event) -> Unit,
    origin: Ble.Thermometer,
    ble: BleView.Thermometer,
) {
    // Kept outside the inner column so the PrimaryButton below can read canScrollForward from the
    // same state that drives the list.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier,
    ) {
        // weight(1f) gives the scrolling list only the height left after the button is measured,
        // so the button stays pinned at the bottom and the list scrolls above it.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .weight(1f),
        ) {
            Box(modifier = Modifier.padding(8.dp)) {
                // The header is fed from origin rather than ble, so it does not follow the values
                // shown in the rows below.
                BleInfoView(bleInfo = origin.info, version = origin.state.version)
            }

            Column(
                modifier = Modifier,
            ) {
                Box(modifier = Modifier.padding(8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ThermometerContract.Event.OnPowerEdit) }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weight on the text column fills the row, which pushes the trailing
                        // icon or switch to the right edge.
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Мощность")
                            // Shows the tx value with a "db" suffix; tapping anywhere in the row
                            // sends OnPowerEdit.
                            Text(
                                text = "${ble.state.tx.value} db",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                        // With contentDescription set to null, accessibility services skip the
                        // arrow; the row's text carries the meaning.
                        Icon(
                            imageVector = Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                }

                Box(modifier = Modifier.padding(8.dp)) {
                    // The temperature row is read-only: its click goes to DisplayStateNoOp instead
                    // of an event, and it has no trailing icon.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(onClick = DisplayStateNoOp)
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Температура")
                            Text(
                                text = "${ble.thermometerState.temperature.value} °C",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }

                    }
                }

                Box(modifier = Modifier.padding(8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(onClick = DisplayStateNoOp)
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Сохранять историю измерений")
                        }
                        // The switch is controlled: checked comes from ble, and onCheckedChange
                        // only forwards the requested value. It moves once the caller supplies an
                        // updated ble. Tapping the surrounding row goes to DisplayStateNoOp, so
                        // only the switch itself toggles.
                        Switch(
                            checked = ble.thermometerState.saveHistory,
                            onCheckedChange = {
                                onEvent(ThermometerContract.Event.OnSaveHistoryChanged(it))
                            }
                        )
                    }
                }

                Box(modifier = Modifier.padding(8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ThermometerContract.Event.OnSaveIntervalEdit) }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Интервал измерений")
                            // historyInterval is in milliseconds; split into hours and remaining minutes
                            val hours = ble.thermometerState.historyInterval / 1000 / 60 / 60
                            // Subtracting the whole hours leaves the remainder to turn into
                            // minutes, and any leftover seconds are dropped. For an interval of
                            // 5,400,000 with whole-number arithmetic, hours is 1, the remainder is
                            // 1,800,000, and minutes is 30, giving "1 ч. 30 мин.".
                            val minutes = (ble.thermometerState.historyInterval - hours * 1000 * 60 * 60) / 1000 / 60
                            Text(
                                text = "$hours ч. $minutes мин.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                        Icon(
                            imageVector = Icons.Rounded.KeyboardArrowDown,
                            contentDescription = null
                        )
                    }
                }

                // This row and the password row below use a right arrow. They send
                // OnShowTemperatureHistory and OnChangePassword and show no current value.
                Box(modifier = Modifier.padding(8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ThermometerContract.Event.OnShowTemperatureHistory) }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("График измерений")
                        }
                        Icon(
                            imageVector = Icons.Rounded.KeyboardArrowRight,
                            contentDescription = null
                        )
                    }
                }

                Box(modifier = Modifier.padding(8.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable { onEvent(ThermometerContract.Event.OnChangePassword) }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text("Изменить пароль")
                        }
                        Icon(
                            imageVector = Icons.Rounded.KeyboardArrowRight,
                            contentDescription = null
                        )
                    }
                }

            }
        }
        // The shadow is 8.dp while the list still has content below, to separate the button from
        // it, and drops to 0.dp at the bottom. The background keeps scrolled content from showing
        // through. The button only sends OnShowWriteBlePreview, so nothing is written to the
        // device from this composable.
        PrimaryButton(
            modifier = Modifier
                .shadow(elevation = if (scrollState.canScrollForward) 8.dp else 0.dp)
                .background(MaterialTheme.colorScheme.background),
            text = "Сохранить",
            onClick = { onEvent(ThermometerContract.Event.OnShowWriteBlePreview) },
        )
    }
}
