/*
 * Draws a spectrum screen for one device: it asks a Hilt view model for measurement history and
 * shows it as a zoomable column chart. Whenever the device serial or any view parameter changes,
 * an OnStart event goes to the view model; StopMeasure is sent only when the screen leaves
 * composition. The view model's state is either Exception or Display. Display carries a loading
 * progress and possibly a previous history. The title row and the chart body each branch on that
 * state. Chart points are AccelerometerEntry objects whose x is the list index, and
 * axisValueFormatter maps that index back to the entry's frequency for the bottom labels.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.patrykandpatrick.vico.compose.axis.axisGuidelineComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.bottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.startAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.column.columnChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollState
import com.patrykandpatrick.vico.compose.component.textComponent
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.chart.values.ChartValues
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreContract.Event
import llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreContract.State
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * Formats a bottom-axis tick by treating the tick value as an index into the first series. It
 * reads that entry's frequency and divides it by 256. For example, a tick at 3.0 picks index 3,
 * and a frequency of 512 gives 2.0, shown as "2.0". It returns an empty label if there is no
 * series, the index is out of range or the entry is not an AccelerometerEntry.
 */
val axisValueFormatter =
    AxisValueFormatter<AxisPosition.Horizontal.Bottom> { value: Float, chartValues: ChartValues ->
        val series = chartValues.chartEntryModel.entries.firstOrNull()
        // value.toInt() truncates, so a tick at 3.7 reads entry 3.
        series?.getOrNull(value.toInt())?.let { (it as? AccelerometerEntry)?.frequency }
            ?.div(256f)
            ?.let {
                // String.format without an explicit locale uses the device default, so the decimal
                // separator can be a comma.
                String.format("%.1f", it)
            } ?: ""
    }

@Composable
fun AccelerometerSpectre(
    ble: BleInfo,
    accelMode: AccelViewMode,
    fftAxis: FftAxis,
    fftMode: FftViewMode,
    frequency: FftFrequency,
    accelScale: AccelScale,
    navigateUp: (() -> Unit)? = null
) {
    val viewModel = hiltViewModel<AccelerometerSpectreViewModel>()
    val state = viewModel.viewState.value
    // The effect restarts and resends OnStart when any key changes. The device is keyed by serial
    // only, so a change to other BleInfo fields does not restart loading.
    LaunchedEffect(ble.serial, accelMode, fftAxis, fftMode, frequency, accelScale) {
        viewModel.setEvent(
            Event.OnStart(
                ble.serial,
                accelMode,
                fftAxis,
                fftMode,
                frequency,
                accelScale
            )
        )
    }
    // The constant key means this effect is set up once. onDispose runs only when the composable
    // leaves composition, not when the parameters change, so StopMeasure is not sent between
    // restarts.
    DisposableEffect(key1 = "ble") {
        onDispose {
            viewModel.setEvent(Event.StopMeasure)
        }
    }
    // The column takes 90% of the available height.
    Column(
        modifier = Modifier.fillMaxHeight(0.90f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The close button appears only when a navigateUp callback is passed.
            navigateUp?.let { dismiss ->
                IconButton(onClick = dismiss) {
                    Icon(Icons.Filled.Close, contentDescription = "Close")
                }
            }
            // In Display with a previous history, the title gets the point count appended. For
            // example, 40 previous points gives "<mode> (40)". Otherwise it is the localized mode
            // alone.
            val title =
                when (state) {
                    // On error, the title has no count because there is no history to count.
                    State.Exception -> fftMode.getLocalized()
                    is State.Display -> {
                        state.run {
                            previousHistory?.let {
                                fftMode.getLocalized() + " (${it.size})"
                            } ?: fftMode.getLocalized()
                        }
                    }
                }
            // weight(1f) lets the title area take the leftover width, which pushes the refresh
            // button to the row's end.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    modifier = Modifier.padding(end = 16.dp),
                    style = MaterialTheme.typography.titleLarge,
                    text = title
                )
                // A small inline indicator next to the title shows loading progress even while an
                // older chart is still displayed below.
                if (state is State.Display) {
                    when (val loadingHistoryState = state.loadingHistoryState) {
                        is ProgressState.Indeterminate -> {
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeCap = StrokeCap.Round,
                                strokeWidth = 2.dp,
                            )
                        }

                        is ProgressState.Progress -> {
                            // The reported progress is animated over 1.5 s, so a jump such as 0.2
                            // to 0.6 moves smoothly instead of snapping.
                            val animationProgress by animateFloatAsState(
                                targetValue = loadingHistoryState.value,
                                animationSpec = tween(
                                    durationMillis = 1500,
                                    easing = FastOutSlowInEasing
                                )
                            )

                            CircularProgressIndicator(
                                progress = { animationProgress },
                                modifier = Modifier.size(16.dp),
                                strokeCap = StrokeCap.Round,
                                strokeWidth = 2.dp,
                            )
                        }

                        is ProgressState.Finished -> Unit
                    }
                }
            }
            // Sends OnRefreshHistory with the same arguments as the OnStart of the LaunchedEffect above.
            IconButton(
                onClick = {
                    viewModel.setEvent(
                        Event.OnRefreshHistory(
                            ble.serial,
                            accelMode,
                            fftAxis,
                            fftMode,
                            frequency,
                            accelScale
                        )
                    )
                },
                enabled = when (state) {
                    // Refresh is allowed after an error, or once loading has finished. This keeps
                    // a second load from starting while one is in progress.
                    State.Exception -> true
                    is State.Display -> state.loadingHistoryState is ProgressState.Finished
                }
            ) {
                Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh")
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The body below the title switches between the error message and the chart or loading
        // view.
        Box {
            when (state) {
                State.Exception -> Exception()
                is State.Display -> Display(state)
            }
        }
    }
}

/**
 * Chooses which history list to draw and hands it to the chart. When there is no list yet, it
 * shows a centered loading indicator instead.
 */
@Composable
fun Display(state: State.Display) {
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize()
    ) {
        // Freshly loaded data is used only once loading has finished. While a reload is running,
        // previousHistory is drawn, so the old chart stays visible instead of blanking.
        val history = when (val loadedState = state.loadingHistoryState) {
            is ProgressState.Finished -> {
                loadedState.data
            }

            else -> state.previousHistory
        }
        // The producer is remembered so the same instance, with its current entries, survives
        // recompositions. It starts empty until the effect below fills it.
        val modelProducer = remember { ChartEntryModelProducer(emptyList<AccelerometerEntry>()) }
        history?.let {
            // An empty but non-null list shows a placeholder text. A null list falls through to
            // the loading branch below.
            if (history.isEmpty()) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "Нет данных"
                )
            } else {
                // The effect is keyed on the list, so entries are replaced only when a different
                // history arrives, not on every recomposition.
                LaunchedEffect(history) {
                    // Each entry is built from the point's frequency, its index as x, and its
                    // value. Bars are therefore evenly spaced by position regardless of frequency,
                    // and axisValueFormatter reads the frequency back for the labels.
                    modelProducer.setEntries(history.mapIndexed { index, point ->
                        AccelerometerEntry(point.frequency, index.toFloat(), point.value)
                    })
                }
                // Pins a marker at the largest x, which is the last point in the list.
                Chart(
                    modifier = Modifier.fillMaxSize(),
                    chart = columnChart(
                        spacing = 1.5.dp,
                        persistentMarkers = history.lastIndex.toFloat().let { maxX -> mapOf(maxX to MarkerComponent(
                            textComponent(),
                            null,
                            axisGuidelineComponent()
                        )) }
                    ),
                    marker = MarkerComponent(
                        label = textComponent(),
                        indicator = null,
                        guideline = axisGuidelineComponent()
                    ),
                    chartModelProducer = modelProducer,
                    diffAnimationSpec = tween(durationMillis = 0),
                    chartScrollState = rememberChartScrollState(),
                    isZoomEnabled = true,
                    startAxis = startAxis(),
                    bottomAxis = bottomAxis(
                        labelRotationDegrees = -90f,
                        tickLength = 0.dp,
                        valueFormatter = axisValueFormatter
                    ),
                )
            }
        } ?: run {
            // No list is available yet, so the loading state alone decides what to show. If
            // loading has finished and still produced no list, the box stays empty.
            when (val loadedState = state.loadingHistoryState) {
                is ProgressState.Indeterminate -> {
                    // Unknown progress is shown as a spinning indicator centered in the chart
                    // area.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        strokeCap = StrokeCap.Round
                    )
                }

                is ProgressState.Progress -> {
                    // Known progress is animated the same way as in the title row, over 1.5 s with
                    // easing.
                    val animationProgress by animateFloatAsState(
                        targetValue = loadedState.value,
                        animationSpec = tween(
                            durationMillis = 1500,
                            easing = FastOutSlowInEasing
                        )
                    )
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        strokeCap = StrokeCap.Round,
                        progress = {
                            animationProgress
                        }
                    )
                }

                is ProgressState.Finished -> Unit
            }
        }
    }
}

/**
 * Shows a centered error message in a full-width box whose height is half its width (aspect ratio
 * 2:1).
 */
@Composable
private fun Exception() {
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .aspectRatio(2f)
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center,
            text = "Во время загрузки произошла ошибка"
        )
    }
}
