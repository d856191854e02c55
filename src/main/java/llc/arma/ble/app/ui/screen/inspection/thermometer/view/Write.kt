/*
 * Renders the thermometer inspection screen's write-changes panel as a Compose column, with the
 * body chosen by the current write state. In the preview state it lists only the pending settings
 * that are non-null, or shows a no-changes message when all three are null. The writing, success
 * and failure states show a spinner or a result image instead. Every button reports back only
 * through the onEvent callback: OnWriteBle starts the write, and every other button sends
 * OnHideWriteBlePreview, so the state transitions happen wherever those events are handled.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import llc.arma.ble.R
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.SecondaryButton
import llc.arma.ble.app.ui.screen.inspection.host.view.BleMenuItem
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract
import llc.arma.ble.app.ui.screen.inspection.thermometer.localizedName
import llc.arma.ble.app.ui.screen.locale.getLocalizedName

/**
 * Stateless: all content comes from state, and the only output is the events passed to onEvent.
 */
@Composable
fun Write(state: ThermometerContract.State.Display.WriteState, onEvent: (ThermometerContract.Event) -> Unit) {
    // animateContentSize animates the height change when the state switches between variants of
    // different size, for example from the preview list to the shorter spinner block.
    Column(
        modifier = Modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = "Запись изменений",
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 0.dp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Any WriteState variant not matched below falls into the empty else branch and renders
        // only the title and spacer.
        when (state) {
            is ThermometerContract.State.Display.WriteState.DisplayPreview -> {
                // Wrapping the three fields in a list lets one all-null check choose between the
                // no-changes message and the change list; a single non-null field is enough to
                // show the list and the write button.
                if (listOf(
                        state.writeRequest.tx,
                        state.writeRequest.saveHistory,
                        state.writeRequest.historyInterval
                    ).all { it == null }
                ) {
                    Spacer(modifier = Modifier.height(38.dp))
                    Text("Нет изменений", modifier = Modifier.align(Alignment.CenterHorizontally))
                    Spacer(modifier = Modifier.height(64.dp))
                    // With nothing to write, the only action is dismissing, so OnWriteBle is never
                    // offered on this path.
                    PrimaryButton(text = "Ок") {
                        onEvent(ThermometerContract.Event.OnHideWriteBlePreview)
                    }
                } else {
                    // Each row is shown only when its field is non-null, so the list holds between
                    // one and three rows.
                    state.writeRequest.tx?.let {
                        BleMenuItem("Мощность", "${it.getLocalizedName()} db")
                    }
                    state.writeRequest.saveHistory?.let {
                        BleMenuItem("Сохранять историю измерений", it.localizedName)
                    }
                    // When the value is an integer type, division truncates: 5,400,000 ms gives
                    // hours 5,400,000 / 3,600,000 = 1, and minutes (5,400,000 − 3,600,000) /
                    // 60,000 = 30.
                    state.writeRequest.historyInterval?.let { historyIntervalMs ->
                        val hours = historyIntervalMs / 1000 / 60 / 60
                        // Minutes are what remains after the whole hours are removed; leftover
                        // seconds are dropped, so 90,500 ms shows as 0 hours 1 minute.
                        val minutes = (historyIntervalMs - hours * 60 * 60 * 1000) / 1000 / 60
                        BleMenuItem("Интервал измерений", "$hours ч. $minutes мин.")
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    // This is the only button in the panel that sends OnWriteBle; both the
                    // preview's cancel button and its no-changes button dismiss instead.
                    PrimaryButton(text = "Записать") {
                        onEvent(ThermometerContract.Event.OnWriteBle)
                    }
                    SecondaryButton(text = "Отменить") {
                        onEvent(ThermometerContract.Event.OnHideWriteBlePreview)
                    }
                }
            }

            // Success and Failure are matched by equality rather than by a type check, so their
            // branches read no data from state.
            ThermometerContract.State.Display.WriteState.Success -> {
                Box{
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Box(modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                        ) {
                            // contentDescription is null, so accessibility services skip the image
                            // and rely on the text below it.
                            Image(
                                modifier = Modifier
                                    .size(125.dp)
                                    .align(Alignment.Center),
                                painter = painterResource(R.drawable.ic_done),
                                contentDescription = null,
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Text("Успешно завершено", modifier = Modifier.align(Alignment.CenterHorizontally))
                        Spacer(modifier = Modifier.height(20.dp))
                        PrimaryButton(text = "Ок") {
                            onEvent(ThermometerContract.Event.OnHideWriteBlePreview)
                        }
                    }
                }
            }
            is ThermometerContract.State.Display.WriteState.Writing -> {
                Box{
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Spacer(modifier = Modifier.height(28.dp))
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            strokeCap = StrokeCap.Round
                        )
                        Spacer(modifier = Modifier.height(48.dp))
                        // Cancelling during a write sends the same dismiss event as the other
                        // buttons; no separate abort event is sent from this panel.
                        SecondaryButton(text = "Отменить") {
                            onEvent(ThermometerContract.Event.OnHideWriteBlePreview)
                        }
                    }
                }

            }
            ThermometerContract.State.Display.WriteState.Failure -> {

                Box{
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Box(modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                        ) {
                            Image(
                                modifier = Modifier
                                    .size(125.dp)
                                    .align(Alignment.Center),
                                painter = painterResource(R.drawable.ic_error),
                                contentDescription = null,
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        Text("Ошибка записи", modifier = Modifier.align(Alignment.CenterHorizontally))
                        Spacer(modifier = Modifier.height(20.dp))
                        // Failure offers only dismissal; no retry event is sent from here, so
                        // writing again has to start from a new preview.
                        PrimaryButton(text = "Ок") {
                            onEvent(ThermometerContract.Event.OnHideWriteBlePreview)
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
