/*
 * Shows a card with a BLE device's details in four rows: name with type and version, address,
 * battery level and signal strength. BleInfoView wraps the rows in a rounded surface and puts a
 * SpecDivider between each pair. BleInfoItem draws each row as a round icon badge followed by a
 * title and a smaller secondary subtitle.
 */
package llc.arma.ble.app.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.SignalCellularAlt
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import llc.arma.ble.app.ui.screen.locale.getIcon
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.data.repository.BleRepositoryImpl
import llc.arma.ble.domain.model.BleInfo

/**
 * The version is shown through the string template, so its toString output follows the "v";
 * bleInfo fields are shown as given, without range checks.
 */
@Composable
fun BleInfoView(
    bleInfo: BleInfo,
    version: BleRepositoryImpl.Version,
) {
    Surface(
        modifier = Modifier.padding(bottom = 16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        shape = RoundedCornerShape(24.dp),
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
        ) {
            Column {
                BleInfoItem(
                    icon = { Icon(imageVector = bleInfo.type.getIcon(), contentDescription = null) },
                    title = bleInfo.name,
                    subtitle = "${bleInfo.type.getLocalized()} v${version}",
                )
                SpecDivider()
                BleInfoItem(
                    icon = { Icon(imageVector = Icons.Default.Badge, contentDescription = null) },
                    title = "Адрес",
                    subtitle = bleInfo.serial,
                )
                SpecDivider()
                BleInfoItem(
                    icon = { Icon(imageVector = Icons.Default.BatteryFull, contentDescription = null) },
                    title = "Заряд батареи",
                    subtitle = "${bleInfo.batteryLevel} %",
                )
                SpecDivider()
                BleInfoItem(
                    icon = { Icon(imageVector = Icons.Default.SignalCellularAlt, contentDescription = null) },
                    title = "Мощность сигнала",
                    subtitle = bleInfo.rssi?.let { "$it dBm" } ?: "Нет сигнала",
                )
            }
        }
    }
}

/**
 * The 6dp spacers on both sides give 12dp of gap around the divider line, so the rows are evenly
 * spaced.
 */
@Composable
private fun SpecDivider() {
    Spacer(modifier = Modifier.height(6.dp))
    HorizontalDivider()
    Spacer(modifier = Modifier.height(6.dp))
}

/**
 * The icon is passed as a composable slot, so each caller picks its own icon while all rows keep
 * the same layout.
 */
@Composable
private fun BleInfoItem(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String,
) {
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 40dp circular surface with a centred, full-size Box keeps each icon in the middle of
        // an even round badge.
        Surface(
            modifier = Modifier.size(40.dp),
            shape = CircleShape,
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                icon()
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) works only inside the Row's scope and gives the text column all width left
        // after the 40dp badge and 12dp spacer.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(text = title)
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.secondary,
            )
        }
    }
}
