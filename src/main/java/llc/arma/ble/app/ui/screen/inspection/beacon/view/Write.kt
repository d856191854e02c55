/*
 * Renders the write-changes panel for a beacon from a WriteState and reports the user's choices
 * back through onEvent as BeaconContract events. The composable keeps no state of its own, so the
 * caller must pass a new WriteState to move between preview, writing, failure and success.
 * Confirming a preview emits OnWriteBle. Every other button emits OnHideWriteBlePreview, including
 * the cancel button shown while writing.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon.view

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
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract
import llc.arma.ble.app.ui.screen.locale.getLocalizedName

/**
 * The outer Column uses animateContentSize, so height changes animate when the state switches
 * between branches. For example, the preview rows give way to the shorter spinner layout.
 */
@Composable
fun Write(
    state: BeaconContract.State.Display.WriteState,
    onEvent: (BeaconContract.Event) -> Unit
) = Column(Modifier.animateContentSize()) {
    Text(
        text = "Запись изменений",
        Modifier.padding(horizontal = 12.dp),
        style = MaterialTheme.typography.titleLarge
    )

    Spacer(Modifier.height(20.dp))

    // Only the four WriteState cases below draw content. Any other WriteState falls to the else
    // branch, which leaves just the title and the 20 dp spacer on screen.
    when (state) {
        is BeaconContract.State.Display.WriteState.DisplayPreview -> state.writeRequest.tx?.let {
            // This block runs only when writeRequest.tx is non-null. Its lambda ends with
            // SecondaryButton, which returns Unit and not null. Because of that, the run branch
            // after the elvis operator is reached only when tx itself is null, meaning the request
            // has nothing to write.
            Box(Modifier.padding(horizontal = 8.dp, vertical = 0.dp)) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(text = "Мощность")
                        // The tx value is shown through getLocalizedName with " db" appended, as
                        // the secondary line under the fixed label.
                        Text(
                            text = "${it.getLocalizedName()} db",
                            color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            // This is the only button in the composable that starts a write. It emits OnWriteBle,
            // and the caller is expected to answer by moving the state to Writing and then to
            // Success or Failure.
            PrimaryButton(
                text = "Записать",
                onClick = { onEvent(BeaconContract.Event.OnWriteBle) }
            )
            SecondaryButton(
                text = "Отменить",
                onClick = { onEvent(BeaconContract.Event.OnHideWriteBlePreview) }
            )
        } ?: run {
            // This is the no-changes view. It has a message and a single button that only
            // dismisses the panel.
            Spacer(Modifier.height(38.dp))
            Text(text = "Нет изменений", modifier = Modifier.align(Alignment.CenterHorizontally))
            Spacer(Modifier.height(64.dp))
            PrimaryButton(
                text = "Ок",
                onClick = { onEvent(BeaconContract.Event.OnHideWriteBlePreview) }
            )
        }

        // Failure and Success are matched by equality, since they are singletons, while
        // DisplayPreview and Writing are matched by type. Each result view stacks a 125 dp centred
        // icon, a message and a dismiss button.
        BeaconContract.State.Display.WriteState.Failure -> Box {
            Column {
                Box(modifier = Modifier.padding(8.dp).fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_error),
                        contentDescription = null,
                        modifier = Modifier.size(125.dp).align(Alignment.Center)
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text(text = "Ошибка записи", modifier = Modifier.align(Alignment.CenterHorizontally))
                Spacer(Modifier.height(20.dp))
                PrimaryButton(
                    text = "Ок",
                    onClick = { onEvent(BeaconContract.Event.OnHideWriteBlePreview) }
                )
            }
        }

        is BeaconContract.State.Display.WriteState.Writing -> Box {
            // While writing, there is only an indeterminate spinner. Cancelling sends the same
            // OnHideWriteBlePreview event that dismisses the other views, not a separate cancel
            // event.
            Column {
                Spacer(Modifier.height(28.dp))
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    strokeCap = StrokeCap.Round
                )
                Spacer(Modifier.height(48.dp))
                SecondaryButton(
                    text = "Отменить",
                    onClick = { onEvent(BeaconContract.Event.OnHideWriteBlePreview) }
                )
            }
        }

        // The success view mirrors the failure layout. Only the icon and the message differ, and
        // its button likewise emits OnHideWriteBlePreview.
        BeaconContract.State.Display.WriteState.Success -> Box {
            Column {
                Box(modifier = Modifier.padding(8.dp).fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_done),
                        contentDescription = null,
                        modifier = Modifier.size(125.dp).align(Alignment.Center)
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text(
                    text = "Успешно завершено",
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.height(20.dp))
                PrimaryButton(
                    text = "Ок",
                    onClick = { onEvent(BeaconContract.Event.OnHideWriteBlePreview) }
                )
            }
        }

        else -> Unit
    }
}
