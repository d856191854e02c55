/*
 * Shows the write step of the table editor as a panel whose body changes with the write state. The
 * preview state shows a scrollable list of the entries to write, with confirm and cancel buttons.
 * The writing state shows a spinner with a cancel button, and the failure and success states show
 * an icon, a message and an Ok button. The caller owns the state and gets every button press only
 * as an event through onEvent, since this code keeps no state of its own. Confirming in the
 * preview is the only path that sends OnWrite, while every other button sends OnHideWritePreview.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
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
import llc.arma.ble.domain.model.BleName

/**
 * Draws the shared title and spacing once, then one body for each WriteState case; a state that
 * matches none of the four cases below gets the title alone.
 */
@Composable
fun Write(
    state: BleTableEditContract.State.Display.WriteState,
    onEvent: (BleTableEditContract.Event) -> Unit,
) {
    // animateContentSize smooths the height jump when the state switches, for example from a long
    // preview list to the short spinner body.
    Column(modifier = Modifier.animateContentSize()) {
        Text(
            text = "Запись изменений",
            modifier = Modifier.padding(horizontal = 12.dp),
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(modifier = Modifier.height(20.dp))
        when (state) {
            is BleTableEditContract.State.Display.WriteState.DisplayPreview -> {
                // weight(1f) gives the list the Column's leftover height, so the buttons below it
                // stay on screen however many entries the list holds.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 0.dp, horizontal = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 12.dp)
                    ) {

                        // The header item comes first and stays even when there are no entries, so
                        // an empty request shows the header followed by the placeholder message.
                        item {
                            BleTableMenu()
                        }

                        // Items are looked up by index into writeRequest; with three requests this
                        // draws indices 0, 1 and 2 in list order.
                        items(state.writeRequest.size) { index ->
                            SelectBleItem(
                                state.writeRequest[index]
                            )
                        }
                        // The placeholder row appears only when writeRequest has no entries; the
                        // write button below is still offered in that case.
                        if (state.writeRequest.isEmpty()) {
                            item {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(8.dp)
                                ) {
                                    Text(
                                        text = "Нет параметров для записи",
                                        modifier = Modifier.align(Alignment.Center)
                                    )
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                // This is the only button that sends OnWrite; all others on this panel send
                // OnHideWritePreview.
                PrimaryButton(text = "Записать", onClick = { onEvent(BleTableEditContract.Event.OnWrite) })
                SecondaryButton(
                    text = "Отменить",
                    onClick = { onEvent(BleTableEditContract.Event.OnHideWritePreview) })
            }

            // Failure and Success are matched by equality rather than with is, since they are
            // single objects; each ends with an Ok button that sends the same hide event as
            // cancelling.
            BleTableEditContract.State.Display.WriteState.Failure -> {
                Column(modifier = Modifier) {
                    Box(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                    ) {
                        Image(
                            painterResource(R.drawable.ic_error),
                            modifier = Modifier
                                .size(125.dp)
                                .align(Alignment.Center),
                            contentDescription = null
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = "Ошибка записи",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    PrimaryButton(text = "Ok", onClick = { onEvent(BleTableEditContract.Event.OnHideWritePreview) })
                }
            }

            BleTableEditContract.State.Display.WriteState.Success -> {
                Column(modifier = Modifier) {
                    Box(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()
                    ) {
                        Image(
                            painterResource(R.drawable.ic_done),
                            modifier = Modifier
                                .size(125.dp)
                                .align(Alignment.Center),
                            contentDescription = null
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = "Успешно завершено",
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    PrimaryButton(text = "Ok", onClick = { onEvent(BleTableEditContract.Event.OnHideWritePreview) })
                }
            }

            is BleTableEditContract.State.Display.WriteState.Writing -> {
                // Shown while a write is in progress; its cancel button sends OnHideWritePreview,
                // the same event as the preview's cancel, not a separate stop event.
                Column(
                    modifier = Modifier
                ) {
                    Spacer(modifier = Modifier.height(28.dp))
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        strokeCap = StrokeCap.Round,
                    )
                    Spacer(modifier = Modifier.height(48.dp))
                    SecondaryButton(
                        text = "Отменить",
                        onClick = { onEvent(BleTableEditContract.Event.OnHideWritePreview) })
                }
            }

            else -> {}
        }
    }
}

/**
 * Header of the table preview.
 */
@Composable
fun LazyItemScope.BleTableMenu() = ComposableSingletonsWrite.newTableHeader(this)

/**
 * One table entry: the name over its serial.
 */
@Composable
fun SelectBleItem(ble: BleName) = Column(modifier = Modifier.padding(8.dp)) {
    // The name is drawn in the default style, with the serial beneath it in the secondary colour
    // and the bodyMedium style, so the two lines read as label and detail.
    Text(text = ble.name)
    Text(
        text = ble.serial,
        color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodyMedium
    )
}
