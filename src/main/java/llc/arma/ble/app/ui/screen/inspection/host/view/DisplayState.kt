/*
 * Renders a host device screen: a scrollable column with a device info header and a list of
 * tappable menu rows, above a save button that stays below the list. Each row and the button only
 * pass a HostContract.Event to onEvent and change no state here. The two interval values are split
 * into hour, minute and second text on every recomposition. BleMenuItem draws each row as a
 * rounded clickable area with a title, an optional subtitle and an optional trailing icon.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.BleInfoView
import llc.arma.ble.app.ui.screen.inspection.host.HostContract
import llc.arma.ble.domain.model.Ble

@Composable
fun DisplayState(
    onEvent: (HostContract.Event) -> Unit,
    origin: Ble.Host,
    ble: BleView.Host
) {
    // The scroll state is hoisted here because the save button reads it to decide whether to show
    // its shadow.
    val scrollState = rememberScrollState()
    Column {
        // weight(1f) gives the scrolled list only the height left over in the outer Column, so the
        // button is laid out after it and is not scrolled away.
        Column(Modifier
            .verticalScroll(scrollState)
            .weight(1f)) {
            Box(Modifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
                // The header reads from origin, the domain model, while the menu rows read from
                // ble, the view model.
                BleInfoView(
                    bleInfo = origin.info,
                    version = origin.state.version
                )
            }
            Column {
                BleMenuItem(
                    title = "Мощность",
                    subtitle = ble.state.tx.value.toString() + " db",
                    icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown),
                ) { onEvent(HostContract.Event.OnPowerEdit) }
                // intervals are in milliseconds, shown as hours, minutes and seconds
                val historyHours = ble.hostState.historyInterval / millisInHour
                // Integer division keeps only whole units: the hours already counted are
                // subtracted first, so minutes never reach a full hour and any remainder below
                // millisInSecond is dropped from the text.
                val historyMinutes = (ble.hostState.historyInterval - historyHours * millisInHour) / millisInMinute
                val historySeconds = (ble.hostState.historyInterval - historyHours * millisInHour - historyMinutes * millisInMinute) / millisInSecond
                BleMenuItem(
                    title = "Интервал измерений",
                    subtitle = "$historyHours ч. $historyMinutes мин. $historySeconds сек.",
                    icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown),
                ) { onEvent(HostContract.Event.OnShowIntervalEdit) }

                val readHours = ble.hostState.readInterval / millisInHour
                // readAfterHours holds the milliseconds left after whole hours. Hours are not capped at
                // 23, so long intervals show e.g. 30 h.
                val readAfterHours = ble.hostState.readInterval - readHours * millisInHour
                val readMinutes = readAfterHours / millisInMinute
                // Seconds are computed from the full readInterval rather than readAfterHours,
                // which gives the same value.
                val readSeconds = (ble.hostState.readInterval - readHours * millisInHour - readMinutes * millisInMinute) / millisInSecond
                BleMenuItem(
                    title = "Интервал чтения",
                    subtitle = "$readHours ч. $readMinutes мин. $readSeconds сек.",
                    icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown),
                ) { onEvent(HostContract.Event.OnShowReadIntervalEdit) }

                // The rows without a subtitle render as a single title line, because BleMenuItem
                // skips the subtitle Text when it is null.
                BleMenuItem(
                    title = "График измерений",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight),
                ) { onEvent(HostContract.Event.OnShowHostHistory) }

                BleMenuItem(
                    title = "Таблица BLE ID",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight),
                ) { onEvent(HostContract.Event.OnShowHostBleTable) }
                BleMenuItem(
                    title = "Изменить пароль",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight),
                ) { onEvent(HostContract.Event.OnChangePassword) }
            }
        }
        // The shadow is drawn only while content below the visible part can still be scrolled to;
        // otherwise the elevation is 0.dp.
        PrimaryButton(
            Modifier.shadow(
                if (scrollState.canScrollForward) 8.dp else 0.dp
            ).background(
                MaterialTheme.colorScheme.background
            ),
            "Сохранить"
        ) { onEvent(HostContract.Event.OnShowWriteBlePreview) }
    }

}

@Composable
fun BleMenuItem(
    title: String,
    subtitle: String? = null,
    icon: Painter? = null,
    onClick: () -> Unit = {}
) {
    // The outer padding sits outside the clickable area, which spaces the rows apart without
    // making the gaps tappable.
    Box(
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 8.dp)
    ) {
        // clip comes before clickable, so the press ripple follows the rounded corners. The
        // padding after clickable lies inside the touch area.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the text column take all free width, which pushes the icon to the
            // end of the row.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(text = title)
                subtitle?.let {
                    Text(text = it, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodyMedium)
                }
            }


            icon?.let {
                // contentDescription is null, so accessibility services do not announce the icon.
                Icon(painter = it, contentDescription = null)
            }
        }
    }
}
