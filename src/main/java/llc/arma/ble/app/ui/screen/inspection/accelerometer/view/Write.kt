/*
 * Draws the body of the accelerometer screen's "Запись изменений" (write changes) panel from a
 * WriteState, and reports button presses back only through onEvent. A preview lists each pending
 * change in the write request, or says there are none. A write in progress shows a spinner.
 * Success and failure each show an icon and a message. Only the "Записать" button sends
 * OnWriteBle. Every other button, including cancel during a write, sends OnHideWriteBlePreview.
 * The composable holds no state of its own, so what happens after an event depends entirely on
 * whoever handles onEvent.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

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
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract
import llc.arma.ble.app.ui.screen.inspection.host.view.BleMenuItem
import llc.arma.ble.app.ui.screen.locale.getLocalizedName
import llc.arma.ble.domain.model.Ble

/**
 * Stateless composable: the caller must supply a new state for the panel to change, and must act
 * on the events it emits.
 */
@Composable
fun Write(
    state: AccelerometerContract.State.Display.WriteState,
    onEvent: (event: AccelerometerContract.Event) -> Unit,
) {
    // animateContentSize smooths the height jump when the state switches between branches of very
    // different size, such as a four-row preview becoming a spinner.
    Column(
        modifier = Modifier.animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Float gap turned into dp wherever it is used, so one edit changes the spacing after the
        // title, before the preview buttons and before the result buttons.
        val spaceBy = 20f

        Text(
            text = "Запись изменений",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(spaceBy.dp))

        // Success and Failure are matched as single values, while DisplayPreview and Writing are
        // matched by type because the code reads or may read their contents.
        when(state) {
            is AccelerometerContract.State.Display.WriteState.DisplayPreview -> {
                // Every optional field being null means there is nothing to write. In that case
                // the only action offered is "Ок", which hides the preview and never sends
                // OnWriteBle. A new optional field in the request must be added to this check, or
                // a request holding only that field would still show "Нет изменений".
                if (state.writeRequest.tx == null && state.writeRequest.saveHistorySettings == null && state.writeRequest.historyInterval == null && state.writeRequest.readInterval == null) {
                    Spacer(Modifier.height(38.dp))
                    Text("Нет изменений", modifier = Modifier.align(Alignment.CenterHorizontally))

                    Spacer(Modifier.height(64.dp))
                    PrimaryButton(text = "Ок", onClick = {
                        onEvent(AccelerometerContract.Event.OnHideWriteBlePreview)
                    })
                } else {
                    // Each non-null field adds one row, always in this order: power, history
                    // saving, measurement interval, read interval. A request that sets only
                    // readInterval therefore shows a single row.
                    state.writeRequest.tx?.let { tx ->
                        BleMenuItem(
                            title = "Мощность",
                            subtitle = "${tx.getLocalizedName()} db",
                        )
                    }
                    // The when must cover every HistorySettings case. For Enabled the row shows
                    // only "Включено" and none of its contents.
                    state.writeRequest.saveHistorySettings?.let { historySettings ->
                        BleMenuItem(
                            title = "Сохранять историю измерений",
                            subtitle = when (historySettings) {
                                Ble.Accelerometer.HistorySettings.Disabled -> "Выключено"
                                is Ble.Accelerometer.HistorySettings.Enabled -> "Включено"
                            }
                        )
                    }
                    // Whole hours are removed first, then whole minutes from what is left. The
                    // seconds shown are whatever remains after both steps, divided by
                    // millisInSecond.
                    state.writeRequest.historyInterval?.let { interval ->
                        // Split milliseconds into hours, minutes and seconds
                        val hours = interval / millisInHour
                        var restMillis = interval - hours * millisInHour
                        val minutes = restMillis / millisInMinute
                        restMillis -= minutes * millisInMinute

                        BleMenuItem(
                            title = "Интервал измерений",
                            subtitle = "$hours ч. $minutes мин. ${restMillis / millisInSecond} сек.",
                        )
                    }
                    // Same split as the history interval above but written out separately, so a
                    // change to the format must be made in both places.
                    state.writeRequest.readInterval?.let { interval ->
                        // Split milliseconds into hours, minutes and seconds
                        val hours = interval / millisInHour
                        var restMillis = interval - hours * millisInHour
                        val minutes = restMillis / millisInMinute
                        restMillis -= minutes * millisInMinute

                        BleMenuItem(
                            title = "Интервал чтения",
                            subtitle = "$hours ч. $minutes мин. ${restMillis / millisInSecond} сек.",
                        )
                    }

                    Spacer(Modifier.height(spaceBy.dp))
                    // This is the only control that asks for the write to be performed. Both
                    // buttons sit after the rows, so they move down as more changes are listed.
                    PrimaryButton(text = "Записать", onClick = {
                        onEvent(AccelerometerContract.Event.OnWriteBle)
                    })
                    SecondaryButton(text = "Отменить", onClick = {
                        onEvent(AccelerometerContract.Event.OnHideWriteBlePreview)
                    })
                }
            }
            is AccelerometerContract.State.Display.WriteState.Writing -> {
                // The cancel button here sends the same hide event as closing the preview, because
                // there is no separate cancel event. Any stopping of the write in progress has to
                // happen in the event handler.
                Box(contentAlignment = Alignment.TopStart) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(Modifier.height(28.dp))
                        // align inside a Start-aligned Column centres only the spinner, leaving
                        // the cancel button below at the start edge.
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            strokeCap = StrokeCap.Round,
                        )
                        Spacer(Modifier.height(48.dp))
                        SecondaryButton(text = "Отменить", onClick = {
                            onEvent(AccelerometerContract.Event.OnHideWriteBlePreview)
                        })
                    }
                }
            }
            // Shown once the write has completed. "Ок" sends the same hide event as every other
            // close action.
            AccelerometerContract.State.Display.WriteState.Success -> {
                Box(contentAlignment = Alignment.TopStart) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Box(
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth(), contentAlignment = Alignment.TopStart
                        ) {
                            // A null contentDescription makes accessibility services skip the
                            // icon. The "Успешно завершено" text below carries the message
                            // instead.
                            Image(
                                modifier = Modifier
                                    .size(125.dp)
                                    .align(Alignment.Center),
                                painter = painterResource(R.drawable.ic_done),
                                contentDescription = null,
                            )
                        }
                        Spacer(Modifier.height(16.dp))
                        Text("Успешно завершено", modifier = Modifier.align(Alignment.CenterHorizontally))
                        Spacer(Modifier.height(spaceBy.dp))
                        PrimaryButton(text = "Ок", onClick = {
                            onEvent(AccelerometerContract.Event.OnHideWriteBlePreview)
                        })
                    }
                }
            }
            // Mirrors the Success layout, with the error icon and "Ошибка записи" in place of the
            // tick and success text. The only way out is the hide event, since no retry action is
            // offered.
            AccelerometerContract.State.Display.WriteState.Failure -> {
                Box(contentAlignment = Alignment.TopStart) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Box(
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth(), contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                modifier = Modifier
                                    .size(125.dp)
                                    .align(Alignment.Center),
                                painter = painterResource(R.drawable.ic_error),
                                contentDescription = null,
                            )
                        }
                        Spacer(Modifier.height(16.dp))
                        Text("Ошибка записи", modifier = Modifier.align(Alignment.CenterHorizontally))
                        Spacer(Modifier.height(spaceBy.dp))
                        PrimaryButton(text = "Ок", onClick = {
                            onEvent(AccelerometerContract.Event.OnHideWriteBlePreview)
                        })
                    }
                }
            }
        }
    }
}
