/*
 * Shows a device's temperature history as a scrollable line chart, under a header with the reading
 * count and a refresh button. TemperatureHistory gets a Hilt view model and sends OnStart once per
 * serial. It then reads the current view state and shows either Display or Exception. Display
 * switches on the loading progress: a spinner while indeterminate, an animated ring while progress
 * is known, and a message or a chart once finished. Each chart point's x is its list index, and
 * the bottom-axis formatter uses that index to look the entry back up and print its date.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.patrykandpatrick.vico.compose.axis.horizontal.bottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.startAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollState
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.BleInfo

/**
 * Shared axis-label formatter with the pattern day.month hour:minute, so a label reads like "05.03
 * 14:30". The default locale is read once, when this top-level value is initialized.
 */
val formatter = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())

@Composable
fun TemperatureHistory(ble: BleInfo) {
    val model = hiltViewModel<TemperatureHistoryViewModel>()

    val viewState = model.viewState.value

    // Keyed on the serial, so OnStart is sent again only when the serial changes, not on every
    // recomposition.
    LaunchedEffect(ble.serial) {
        model.setEvent(TemperatureHistoryContract.Event.OnStart(ble.serial))
    }

    Column(
        modifier = Modifier.fillMaxHeight(0.9f)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is appended only after loading finishes. For example, 42 points give
            // "История измерений (42)"; every other state shows the bare title.
            var title = "История измерений"
            when (viewState) {
                is TemperatureHistoryContract.State.Display -> when (viewState.loadingHistoryState) {
                    is ProgressState.Finished -> {
                        title += " (${viewState.loadingHistoryState.data.size})"
                    }
                    else -> {}
                }
                is TemperatureHistoryContract.State.Exception -> {}
            }
            Text(
                modifier = Modifier.weight(1f),
                text = title,
                style = MaterialTheme.typography.titleLarge
            )

            // Refresh is disabled only while a load is running (Indeterminate or Progress). It
            // stays enabled for Exception, so a failed load can be retried from here.
            val canRefresh = when (viewState) {
                is TemperatureHistoryContract.State.Display -> when (viewState.loadingHistoryState) {
                    is ProgressState.Indeterminate,
                    is ProgressState.Progress -> false
                    else -> true
                }
                else -> true
            }
            // Refresh sends the same serial that OnStart used, so it reloads the history of the
            // device on screen.
            IconButton(
                enabled = canRefresh,
                onClick = {
                    model.setEvent(TemperatureHistoryContract.Event.OnRefreshHistory(ble.serial))
                },
                content = {
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Обновить"
                    )
                }
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box {
            when (viewState) {
                is TemperatureHistoryContract.State.Display -> {
                    Display(viewState)
                }
                is TemperatureHistoryContract.State.Exception -> {
                    Exception()
                }
            }
        }
    }
}

@Composable
fun Display(state: TemperatureHistoryContract.State.Display) {
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
    ) {
        // Any other progress state falls to the empty else branch and draws nothing inside the
        // padded box.
        when (val progress = state.loadingHistoryState) {
            is ProgressState.Finished -> {
                if (progress.data.isEmpty()) {
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = "Нет данных"
                    )
                } else {
                    val data = progress.data
                    // The producer is rebuilt only when the data list changes. Using the index as
                    // x spaces points evenly regardless of time gaps: readings at 10:00, 10:05 and
                    // 12:00 land at x 0, 1 and 2.
                    val chartEntryModelProducer = remember(data) {
                        ChartEntryModelProducer(
                            data.mapIndexed { index, temperatureHistoryPoint ->
                                TemperatureEntry(
                                    localDate = temperatureHistoryPoint.date,
                                    x = index.toFloat(),
                                    y = temperatureHistoryPoint.value
                                )
                            }
                        )
                    }
                    // Turns a tick's x back into a list index in the first series and prints that
                    // entry's date, which Date(Long) treats as epoch milliseconds. For example, x
                    // = 2.0 labels the tick with the third entry's date. An out-of-range index, or
                    // an entry that is not a TemperatureEntry, gives an empty label.
                    val bottomAxisValueFormatter =
                        AxisValueFormatter<AxisPosition.Horizontal.Bottom> { x, chartValues ->
                            (chartValues.chartEntryModel.entries.firstOrNull()
                                ?.getOrNull(x.toInt()) as? TemperatureEntry)?.localDate?.let {
                                formatter.format(
                                    Date(it)
                                )
                            } ?: ""
                        }

                    // The scroll state is remembered across recompositions and shared with the
                    // effect below, which uses its maxValue.
                    val scrollState = rememberChartScrollState()

                    // Bottom labels have no tick marks and are rotated -90 degrees so the long
                    // date strings run vertically and do not overlap.
                    Chart(
                        chart = lineChart(),
                        chartModelProducer = chartEntryModelProducer,
                        modifier = Modifier.fillMaxSize(),
                        startAxis = startAxis(),
                        bottomAxis = bottomAxis(
                            tickLength = 0.dp,
                            valueFormatter = bottomAxisValueFormatter,
                            labelRotationDegrees = -90f
                        ),
                        chartScrollState = scrollState
                    )

                    // Keep the chart scrolled to the newest entries
                    LaunchedEffect(scrollState.maxValue) {
                        // Keyed on maxValue, so the effect reruns whenever the scrollable width
                        // changes, for example when more points arrive. Scrolling by the whole
                        // maximum always reaches the right end.
                        scrollState.scrollBy(scrollState.maxValue)
                    }
                }
            }
            is ProgressState.Indeterminate -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    strokeCap = StrokeCap.Round
                )
            }
            is ProgressState.Progress -> {
                // The ring eases from its previous value to each new progress value over 1.5
                // seconds instead of jumping between reported steps.
                val animatedValue by animateFloatAsState(
                    targetValue = progress.value,
                    animationSpec = tween(
                        durationMillis = 1500,
                        delayMillis = 0,
                        easing = FastOutSlowInEasing
                    ),
                    label = ""
                )

                CircularProgressIndicator(
                    progress = animatedValue,
                    modifier = Modifier.align(Alignment.Center),
                    strokeCap = StrokeCap.Round
                )
            }
            else -> {}
        }
    }
}

@Composable
private fun Exception() {
    // The error box has a fixed 2:1 shape and a centered generic message with no error details.
    // The only way to retry is the refresh button in the header.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .aspectRatio(2f),
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = "Во время загрузки произошла ошибка",
            textAlign = TextAlign.Center
        )
    }
}
