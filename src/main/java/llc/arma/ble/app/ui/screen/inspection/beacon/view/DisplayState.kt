/*
 * Renders the beacon settings screen as a scrolling area of device info and menu rows, with a save
 * button pinned beneath it. Device info and firmware version come from the domain `origin`, while
 * the transmit power shown comes from the `ble` view model. Every user action only calls `onEvent`
 * with a `BeaconContract` event, so the screen itself holds no state beyond the scroll position.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.BleInfoView
import llc.arma.ble.app.ui.screen.inspection.beacon.BeaconContract
import llc.arma.ble.app.ui.screen.inspection.host.view.BleMenuItem
import llc.arma.ble.domain.model.Ble

@Composable
fun DisplayState(
    onEvent: (BeaconContract.Event) -> Unit,
    origin: Ble.Beacon,
    ble: BleView.Beacon,
) {
    // The same scroll state drives the scrolling column and the save button's shadow, so it is
    // created once here and read in both places.
    val scrollState = rememberScrollState()

    Column {
        // `weight(1f)` gives the scrolling part whatever height is left after the button, which
        // keeps the button on screen however long the content grows.
        Column(modifier = Modifier.verticalScroll(scrollState).weight(1f)) {
            Box(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                BleInfoView(
                    bleInfo = origin.info,
                    version = origin.state.version,
                )
            }

            Column {
                // The subtitle appends " db" to the raw power value, so a value of 4 reads "4 db".
                BleMenuItem(
                    title = "Мощность",
                    subtitle = "${ble.state.tx.value} db",
                    icon = rememberVectorPainter(Icons.Rounded.KeyboardArrowDown),
                    onClick = { onEvent(BeaconContract.Event.OnPowerEdit) },
                )
                // This row has no subtitle; tapping it only emits `OnChangePassword`.
                BleMenuItem(
                    title = "Изменить пароль",
                    icon = rememberVectorPainter(Icons.AutoMirrored.Rounded.KeyboardArrowRight),
                    onClick = { onEvent(BeaconContract.Event.OnChangePassword) },
                )
            }
        }

        // Shadow appears only while there is more content to scroll below
        PrimaryButton(
            modifier = Modifier
                .shadow(elevation = if (scrollState.canScrollForward) 8.dp else 0.dp)
                .background(MaterialTheme.colorScheme.background),
            text = "Сохранить",
            onClick = { onEvent(BeaconContract.Event.OnShowWriteBlePreview) },
        )
    }
}
