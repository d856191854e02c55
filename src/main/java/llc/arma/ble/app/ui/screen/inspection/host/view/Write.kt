/*
 * Renders the body of the dialog that writes settings changes for the host inspection screen, with
 * one layout for each write state it checks. In the preview state it lists only the non-null
 * fields of the write request (power, measurement interval, read interval), or shows a no-changes
 * notice when all three are null. The writing, success and failure states show a spinner, a done
 * icon or an error icon. Every button reports through onEvent: only the preview's write button
 * sends OnWriteBle, and every other button sends OnHideWriteBlePreview. animateContentSize on the
 * root Column smooths the height change when the state switches.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import llc.arma.ble.R
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.SecondaryButton
import llc.arma.ble.app.ui.screen.inspection.host.HostContract
import llc.arma.ble.app.ui.screen.locale.getLocalizedName

/**
 * Holds no state of its own and reads only the state argument. The dialog moves on only when the
 * caller supplies a new state in response to the events sent here.
 */
@Composable
fun Write(
    state: HostContract.State.Display.WriteState,
    onEvent: (HostContract.Event) -> Unit
) = Column(modifier = Modifier.animateContentSize()) {
    // The title and the spacer below it render in every state. If the state matches none of the
    // branches, they are the only content shown.
    Text(
        text = "Запись изменений",
        modifier = Modifier.padding(horizontal = 12.dp),
        style = MaterialTheme.typography.titleLarge,
    )
    Spacer(modifier = Modifier.height(20.dp))

    // DisplayPreview is matched with an is-check because its writeRequest is read below. Success
    // and Failure are matched further down with ==, so those branches run only for values equal to
    // those constants.
    if (state is HostContract.State.Display.WriteState.DisplayPreview) {

        // An empty request, with all three fields null, gets an acknowledge-only layout with no
        // write button. An empty write therefore cannot be started from this screen.
        if (
            state.writeRequest.tx == null &&
            state.writeRequest.interval == null &&
            state.writeRequest.readInterval == null
        ) {

            Spacer(modifier = Modifier.height(38.dp))

            Text(
                text = "Нет изменений",
                modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
            )

            Spacer(modifier = Modifier.height(64.dp))

            // With nothing to write, the only action sends the same hide event used by the cancel
            // buttons.
            PrimaryButton(text = "Ок") { onEvent(HostContract.Event.OnHideWriteBlePreview) }

        } else {

            // Each field renders its own row only when it is non-null, always in the order power,
            // measurement interval, read interval. A request with only readInterval set shows that
            // single row.
            state.writeRequest.tx?.let {
                Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = "Мощность")
                            Text(
                                text = it.getLocalizedName() + " db",
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }

            state.writeRequest.interval?.let {

                // Splits the interval into hours, minutes and seconds. Each step subtracts the
                // larger units already counted before dividing by the next unit. If the constants
                // are milliseconds per hour, minute and second and the values are integers,
                // 3725000 gives 1 h, then (3725000 - 3600000) / 60000 = 2 min, then 5000 / 1000 =
                // 5 s.
                val hours = it / millisInHour
                val minutes = (it - hours * millisInHour) / millisInMinute
                val seconds = (it - hours * millisInHour - minutes * millisInMinute) / millisInSecond

                Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = "Интервал измерений")
                            Text(
                                text = "$hours ч. $minutes мин. $seconds сек.",
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }

            state.writeRequest.readInterval?.let {

                // Uses the same hour, minute and second split as the measurement interval, applied
                // to the read interval.
                val hours = it / millisInHour
                val minutes = (it - hours * millisInHour) / millisInMinute
                val seconds = (it - hours * millisInHour - minutes * millisInMinute) / millisInSecond

                Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = "Интервал чтения")
                            Text(
                                text = "$hours ч. $minutes мин. $seconds сек.",
                                color = MaterialTheme.colorScheme.secondary,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Sends OnWriteBle, the only event in this composable that asks for the write itself.
            PrimaryButton(text = "Записать") { onEvent(HostContract.Event.OnWriteBle) }

            // Declines the write by sending the same hide event as every other dismiss button.
            SecondaryButton(text = "Отменить") { onEvent(HostContract.Event.OnHideWriteBlePreview) }

        }

    } else if (state is HostContract.State.Display.WriteState.Writing) {
        // Shows an indeterminate spinner while writing, with no progress value.
        Box {
            Column {

                Spacer(modifier = Modifier.height(28.dp))

                CircularProgressIndicator(
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                    strokeCap = StrokeCap.Round
                )

                Spacer(modifier = Modifier.height(48.dp))

                // Cancel during a write sends OnHideWriteBlePreview, so this composable does not
                // tell cancel apart from dismiss. Whatever stopping the write involves depends on
                // how the caller handles that event.
                SecondaryButton(text = "Отменить") {
                    onEvent(HostContract.Event.OnHideWriteBlePreview)
                }
            }
        }

    } else if (state == HostContract.State.Display.WriteState.Success) {
        Box {
            Column {
                // A full-width Box is used so that the 125 dp icon can be centred with
                // Alignment.Center.
                Box(Modifier.padding(8.dp).fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_done),
                        contentDescription = null,
                        modifier = Modifier
                            .size(125.dp)
                            .align(alignment = Alignment.Center)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Успешно завершено",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Acknowledging success sends the same hide event as every other dismiss button.
                PrimaryButton(text = "Ок") {
                    onEvent(HostContract.Event.OnHideWriteBlePreview)
                }
            }
        }
    } else if (state == HostContract.State.Display.WriteState.Failure) {
        Box {
            Column {
                // The failure layout mirrors the success layout, swapping in the error icon and
                // message.
                Box(Modifier.padding(8.dp).fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_error),
                        contentDescription = null,
                        modifier = Modifier
                            .size(125.dp)
                            .align(alignment = Alignment.Center)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = "Ошибка записи",
                    modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Acknowledging a failure also just sends the hide event. No retry action is
                // offered here.
                PrimaryButton(text = "Ок") {
                    onEvent(HostContract.Event.OnHideWriteBlePreview)
                }
            }
        }
    }

}
