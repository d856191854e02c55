/*
 * Renders the list of nearby BLE tags: BleListScreen reads the view model's state, filters and
 * sorts the scanned devices by the current BleFilter, and lays out connected devices above the
 * filtered ones in one scrolling list. A launched coroutine passes each effect from the view model
 * to handleEffect, together with the navigation callback and a bottom-dialog state. A tap on any
 * row sends OnConnectToBle with that row's serial back to the view model. BleItem draws one
 * scanned tag with its icon, history-table dot, estimated distance, signal, battery and age, and
 * it refreshes itself each second so that stale tags fade after ten seconds. ConnectedBleItem
 * draws a simpler row for connected devices, and both row types share the round ItemIcon.
 */
package llc.arma.ble.app.ui.screen.ble

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowRightAlt
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.CompareArrows
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import llc.arma.ble.app.ui.common.SignalLevel
import llc.arma.ble.app.ui.common.rememberBottomDialogState
import llc.arma.ble.app.ui.screen.locale.getIcon
import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.model.ConnectedBleInfo

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun BleListScreen(
    onNavigationEvent: (BleListContract.Effect.Navigation) -> Unit,
) {
    // hiltViewModel takes the view model from the current ViewModelStoreOwner, so every
    // recomposition works with the same instance.
    val viewModel: BleListViewModel = hiltViewModel()
    // screenState is read on each composition, and every count, filter and sort below is derived
    // from this one snapshot.
    val screenState = viewModel.viewState.value
    val bottomDialogState = rememberBottomDialogState()
    // The LazyColumn and the top bar share listState; the bar uses it to decide whether to draw
    // its shadow.
    val listState = rememberLazyListState()

    // Handle side effects
    LaunchedEffect("effect") {
        // The constant key starts this collector once, when the screen enters composition, and
        // keeps it running across recompositions; handleEffect receives this same coroutine scope.
        viewModel.effect.onEach { effect ->
            handleEffect(
                effect = effect,
                onNavigationEvent = onNavigationEvent,
                scope = this,
                bottomDialog = bottomDialogState,
                viewModel = viewModel
            )
        }.launchIn(this)
    }

    Column {
        // zIndex 1 draws the bar above the list so its shadow falls on the rows, and the shadow
        // appears only after the list has scrolled away from its first item.
        TopAppBar(
            title = {
                Text("Список")
            },
            modifier = Modifier
                .zIndex(1f)
                .shadow(if (listState.canScrollBackward) 8.dp else 0.dp),
            actions = {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .align(Alignment.CenterVertically),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // This is the total number of scanned tags, counted before the filter is
                    // applied.
                    Text(
                        screenState.bleList.size.toString(),
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // This counts tags whose battery is exactly 100 and that were scanned within
                    // the last 10 000 ms; scanTime must be in elapsedRealtime milliseconds for
                    // this age to be meaningful.
                    Text(
                        screenState.bleList
                            .filter { it.batteryLevel == 100 }
                            .filter{SystemClock.elapsedRealtime() - it.scanTime <= 10000L }
                            .size.toString(),
                    )
                    Text(
                        " | ",
                    )
                    // This counts tags last seen more than 10 seconds ago, whatever their battery,
                    // dimmed with the disabled alpha; the figures are not exclusive, so a stale
                    // tag with low battery also counts in the next figure.
                    Text(
                        screenState.bleList
                            .filter{SystemClock.elapsedRealtime() - it.scanTime > 10000L }
                            .size.toString(),
                        color = LocalContentColor.current.copy(ContentAlpha.disabled),
                    )
                    Text(
                        " | ",
                    )
                    // This counts tags with battery below 100 in the error color, whatever their
                    // age.
                    Text(
                        screenState.bleList
                            .filter { it.batteryLevel < 100 }.size.toString(),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                IconButton(
                    onClick = showFilterAction(viewModel),
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.Refresh,
                            contentDescription = null
                        )
                    }
                )
            },
        )
        val bleFilter = screenState.bleFilter
        val bleList = screenState.bleList
        val connectedBleList = screenState.connectedBleList
        // The filtered list is recomputed only when the list or the filter object changes. A tag
        // passes when its type matches or bleType is null, its name and serial contain the
        // filter's name and mac text, and the filter's rssi and battery checks accept its values.
        // A missing rssi is tested as Float.MIN_VALUE, which in Kotlin is the smallest positive
        // Float, not the most negative one.
        val filteredBleList = remember(bleList, bleFilter) {
            bleList
                .filter {
                    (it.type == bleFilter.bleType
                            || bleFilter.bleType == null
                            ) && it.name.contains(
                        bleFilter.name
                    ) && it.serial.contains(
                        bleFilter.mac
                    ) && bleFilter.rssi.contains(
                        it.rssi?.toFloat() ?: Float.MIN_VALUE
                    ) && bleFilter.battery.contains(
                        it.batteryLevel.toFloat()
                    )
                }.run {
                    // Kotlin's sortedWith is stable, so tags with equal keys keep their order from
                    // bleList.
                    when (bleFilter.sortField) {
                        BleFilter.Field.Name -> sortedWith(compareBy<BleInfo> { it.name })
                        BleFilter.Field.Mac -> sortedWith(compareBy<BleInfo> { it.serial })
                        BleFilter.Field.Distance -> sortedWith(compareBy<BleInfo> {
                            // This is the same estimate BleItem shows. With tx 4 and rssi -70 the
                            // exponent is (4 + 70 - 74) / 20 = 0, giving 1.0; with rssi -90 it is
                            // 1, giving 10.0. A missing rssi counts as 0, which gives a smaller
                            // value than any negative reading, so such tags sort as nearest in
                            // ascending order.
                            10.0.pow((it.tx - (it.rssi?.toDouble() ?: 0.0) - 74) / 20)
                                .toFloat()
                        })

                        // A missing rssi sorts as 0 dBm, above every negative reading.
                        BleFilter.Field.Dbm -> sortedWith(compareBy<BleInfo> { it.rssi ?: 0 })
                        BleFilter.Field.Battery -> sortedWith(compareBy<BleInfo> { it.batteryLevel })
                    }
                }.run {
                    when (bleFilter.sortOrder) {
                        BleFilter.Order.Asc -> this
                        // Descending order is the ascending result reversed, so tied tags also
                        // come out in reverse order.
                        BleFilter.Order.Desc -> reversed()
                    }
                }
        }
        // While no tag passes the filter, an indeterminate progress bar shows above the empty
        // message; both disappear as soon as one tag matches.
        if (filteredBleList.isEmpty()) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp),
                strokeCap = StrokeCap.Round
            )
        }
        if (filteredBleList.isEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "Метки в области не найдены",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        } else {
            // Connected devices are listed only in this branch, so they are hidden whenever the
            // filtered scan list is empty.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Connected rows have no key, so they are tracked by position, and they always
                // come before the scanned tags.
                items(connectedBleList) { ble ->
                    ConnectedBleItem(
                        ble = ble,
                        onClick = {
                            viewModel.setEvent(BleListContract.Event.OnConnectToBle(ble.serial))
                        }
                    )
                }
                // The serial is the item key, and LazyColumn throws on duplicate keys, so serials
                // must be unique within the filtered list.
                items(
                    filteredBleList,
                    key = { it.serial }
                ) { ble ->
                    BleItem(
                        ble = ble,
                        onClick = {
                            viewModel.setEvent(BleListContract.Event.OnConnectToBle(ble.serial))
                        }
                    )
                }
            }
        }
    }
}

/**
 * ItemIcon is a 40 dp circular badge in surfaceVariant. Its content lambda runs in a Box that
 * fills the circle, so callers can position their icon with BoxScope.align.
 */
@Composable
fun ItemIcon(
    image: @Composable BoxScope.() -> Unit
) {
    Surface(
        modifier = Modifier.size(40.dp),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            content = image
        )
    }
}

/**
 * This maps rssi in dBm to 0–4 bars through descending ranges. The ranges overlap at their edges
 * and when takes the first match, so -51 and -52 give 4, -62 and -63 give 3, and -74 and -75 give
 * 2. For example, -60 gives 3 and -80 gives 1, while anything above -30 (such as -20) or below -89
 * gives 0.
 */
private fun Int.toSignalLevel(): Int {
    return when {
        this in -30 downTo -52 -> {
            4
        }

        this in -51 downTo -63 -> {
            3
        }

        this in -62 downTo -75 -> {
            2
        }

        this in -74 downTo -89 -> {
            1
        }

        else -> {
            0
        }
    }
}

@Composable
fun BleItem(
    ble: BleInfo,
    onClick: () -> Unit
) {
    // A battery below 100 tints the whole row with errorContainer; the same color is reused for
    // the ring behind the status dot.
    val containerColor = if (ble.batteryLevel < 100) {
        MaterialTheme.colorScheme.errorContainer
    } else MaterialTheme.colorScheme.background
    val highContentAlpha = ContentAlpha.high
    val disabledContentAlpha = ContentAlpha.disabled

    // time is the ticking clock for the age label. Each update recomposes the row, which also
    // re-evaluates the staleness alpha below.
    var time by remember {
        mutableLongStateOf(
            SystemClock.elapsedRealtime()
        )
    }
    // Keying on scanTime means a new scan restarts the loop and refreshes time at once; the loop
    // stops only when the row leaves composition.
    LaunchedEffect(ble.scanTime) {
        while (true) {
            time = SystemClock.elapsedRealtime()
            delay(1000)
        }
    }

    // clip comes before background and clickable, so the fill and the ripple both follow the
    // rounded shape; padding comes after clickable, so the padded edge is clickable too. The row
    // drops to the disabled alpha once the last scan is more than 10 000 ms old, with SystemClock
    // read on each recomposition.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(color = containerColor)
            .clickable(onClick = onClick)
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            )
            .alpha(if (SystemClock.elapsedRealtime() - ble.scanTime > 10000L) disabledContentAlpha else highContentAlpha),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            ItemIcon {
                Icon(
                    imageVector = ble.type.getIcon(),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // A dot is drawn for every status except DISABLED: green for EMPTY, the error color
            // for NOT_EMPTY and transparent for any other status. The outer circle in the row's
            // container color frames the dot at the icon's top-right corner.
            if (ble.tableStatus != BleInfo.HistoryTableStatus.DISABLED) {
                Surface(
                    modifier = Modifier.align(Alignment.TopEnd),
                    shape = CircleShape,
                    color = containerColor
                ) {
                    Surface(
                        modifier = Modifier.size(12.dp).padding(2.dp),
                        shape = CircleShape,
                        color = when (ble.tableStatus) {
                            BleInfo.HistoryTableStatus.EMPTY -> Color(0xFF009116)
                            BleInfo.HistoryTableStatus.NOT_EMPTY -> MaterialTheme.colorScheme.error
                            else -> Color.Transparent
                        },
                        content = { }
                    )
                }
            }
        }
        Column {
            Text(
                text = ble.name
            )
            Text(
                text = ble.serial,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                modifier = Modifier.alpha(0.70f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(16.dp),
                    imageVector = Icons.Rounded.CompareArrows,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The distance text is recomputed only when rssi or tx changes. With tx 4 and rssi
                // -70 it reads 1.000 м., and with rssi -90 it reads 10.000 м. format uses the
                // default locale, so the decimal separator follows the device settings.
                val distanceText = remember(
                    ble.rssi,
                    ble.tx
                ) {
                    val distance =
                        10.0.pow((ble.tx - (ble.rssi?.toDouble() ?: 0.0) - 74) / 20)
                    "${"%.3f".format(distance)} м."
                }
                Text(
                    text = distanceText,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    modifier = Modifier.alpha(0.70f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SignalLevel(
                        level = ble.rssi?.toSignalLevel() ?: 0
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The invisible -999 dBm text sizes the Box to the widest expected reading, so
                    // the items that follow do not shift as the value changes.
                    Box {
                        Text(
                            modifier = Modifier.alpha(0f),
                            text = "-999 dBm",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "${ble.rssi} dBm",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Row(
                    modifier = Modifier.alpha(0.70f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Below 100, the battery icon and percentage switch to the error color; at 100
                    // they keep the ambient content color.
                    val batteryColor = if (ble.batteryLevel < 100) {
                        MaterialTheme.colorScheme.error
                    } else LocalContentColor.current
                    Icon(
                        modifier = Modifier.size(16.dp),
                        imageVector = Icons.Rounded.BatteryFull,
                        contentDescription = null,
                        tint = batteryColor
                    )
                    // The transparent 100 % reserves room for a three-digit value.
                    Box {
                        Text(
                            modifier = Modifier.alpha(0f),
                            text = "100 %",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = "${ble.batteryLevel} %",
                            color = batteryColor,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Row(
                    modifier = Modifier.alpha(0.70f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        imageVector = Icons.AutoMirrored.Rounded.ArrowRightAlt,
                        contentDescription = null
                    )
                    // Both transparent texts keep the Box as wide as the wider of 99s and >1m.
                    Box {
                        Text(
                            modifier = Modifier.alpha(0f),
                            text = "99s",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            modifier = Modifier.alpha(0f),
                            text = ">1m",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        // The age is in whole seconds by integer division. For example, 60 999 ms
                        // gives 60 and shows 60s, while 61 000 ms gives 61 and shows >1m, because
                        // the test is strictly greater than 60.
                        val timeAgo = (time - ble.scanTime).div(1000)
                        Text(
                            text = if (timeAgo > 60) ">1m" else "${timeAgo}s",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}

/**
 * Unlike BleItem, this row shows only the name, the serial and a fixed connected label, and its
 * ItemIcon circle is left empty.
 */
@Composable
internal fun ConnectedBleItem(
    ble: ConnectedBleInfo,
    onClick: () -> Unit
) {
    // Here clickable comes before background, so the ripple is drawn over the tertiaryContainer
    // fill; clip comes first to keep both inside the rounded shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .background(
                color = MaterialTheme.colorScheme.tertiaryContainer
                    .copy(alpha = 0.99f)
            )
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ItemIcon {
        }
        Column {
            Text(
                text = ble.name
            )
            Text(
                text = ble.serial,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    modifier = Modifier.alpha(0.70f),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Соединено",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
