/*
 * Draws the stored sensor history of one device as scrollable line charts, with a loading
 * indicator while it loads and a message if loading fails. AccelerometerHistory gets its view
 * model from Hilt and sends it one start event whenever the serial changes. It then re-renders
 * from the view model's state, switching between Display and Exception. Display turns a finished
 * list of history points into three chart series that share the list index as x, and picks one
 * chart or three from the type of the last point. The shared formatters below label the bottom
 * axis with a date or a time.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.QueryStats
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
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

import com.patrykandpatrick.vico.compose.axis.axisGuidelineComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.bottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.startAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollState
import com.patrykandpatrick.vico.compose.component.textComponent
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.chart.decoration.ThresholdLine
import com.patrykandpatrick.vico.core.chart.scale.AutoScaleUp
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import com.patrykandpatrick.vico.core.scroll.AutoScrollCondition
import com.patrykandpatrick.vico.core.scroll.InitialScroll

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

/**
 * Pattern "dd" gives only the day of the month. The axis formatter compares two points' strings
 * from it to detect a day change, for example "03" against "04". Like the two formatters below, it
 * keeps the default locale found when the file is first loaded, and all three are shared by every
 * chart.
 */
internal val dayFormatter = SimpleDateFormat("dd", Locale.getDefault())
/**
 * Day and month, used for the first and last labels and for labels where the day changes.
 */
internal val dateFormatter = SimpleDateFormat("dd.MM", Locale.getDefault())
/**
 * 24-hour hours and minutes, used for every other bottom-axis label.
 */
internal val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * This shows the history screen for one device. It has a top bar with statistics, export and
 * refresh actions, and below it the loading, chart or error content. Statistics and export are
 * enabled only after the history has finished loading. Refresh is enabled after loading finishes
 * or fails, so it cannot be pressed while loading.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccelerometerHistory(
    ble: BleInfo,
    accelScale: AccelScale,
    accelMode: AccelViewMode,
    fftAxis: FftAxis,
    fftMode: FftViewMode,
    frequency: FftFrequency,
    navigateUp: (() -> Unit)? = null,
    navigateToStatistic: () -> Unit,
) {
    // hiltViewModel gives the instance owned by the current ViewModelStoreOwner, so recompositions
    // reuse the same view model and its loaded history.
    val viewModel: AccelerometerHistoryViewModel = hiltViewModel()
    // The delegate reads viewState, so the composable recomposes whenever the view model publishes
    // a new state.
    val state by viewModel.viewState

    // The effect is keyed only on ble.serial, so OnStart is sent once per serial. A change to
    // accelScale, accelMode, fftAxis, fftMode or frequency alone does not restart it; the refresh
    // button passes those values on its own.
    LaunchedEffect(ble.serial) {
        // OnStart carries everything the view model needs to load history for this device and
        // these view settings, before any state other than the initial one can show.
        viewModel.setEvent(
            AccelerometerHistoryContract.Event.OnStart(
                bleName = ble.name,
                serial = ble.serial,
                accelScale = accelScale,
                accelMode = accelMode,
                fftAxis = fftAxis,
                fftMode = fftMode,
                frequency = frequency,
            )
        )
    }

    // The top bar and the content are stacked top to bottom, with a 16 dp gap between them.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title shows the localized view mode. Only once loading has finished does it add the
        // point count, so 120 loaded points read as the mode name followed by "(120)".
        TopAppBar(
            title = {
                Text(
                    text = when (state) {
                        is AccelerometerHistoryContract.State.Display -> when (val loadingHistoryState =
                            (state as AccelerometerHistoryContract.State.Display).loadingHistoryState) {
                            is ProgressState.Finished -> "${accelMode.getLocalized()} (${loadingHistoryState.data.size})"
                            is ProgressState.Indeterminate,
                            is ProgressState.Progress,
                                -> accelMode.getLocalized()
                        }

                        is AccelerometerHistoryContract.State.Exception -> {
                            // On a failed load the title drops the count, because no data list
                            // exists.
                            accelMode.getLocalized()
                        }
                    },
                    style = MaterialTheme.typography.titleLarge,
                )
            },
            navigationIcon = {
                if (navigateUp != null) {
                    // The back button appears only when navigateUp is given.
                    IconButton(
                        onClick = navigateUp,
                        content = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Назад",
                            )
                        },
                    )
                }
            },
            actions = {
                val enabledStatistic =
                    (state as? AccelerometerHistoryContract.State.Display)?.loadingHistoryState is ProgressState.Finished
                IconButton(
                    onClick = navigateToStatistic,
                    enabled = enabledStatistic,
                    content = {
                        Icon(
                            imageVector = Icons.Outlined.QueryStats,
                            contentDescription = "Статистика",
                        )
                    },
                )
                IconButton(
                    onClick = AccelerometerHistoryExportAction(viewModel),
                    enabled = enabledStatistic,
                    content = ComposableSingletonsAcceleromterHistory.uploadIcon,
                )
                val enabledAction =
                    (state as? AccelerometerHistoryContract.State.Display)?.loadingHistoryState is ProgressState.Finished ||
                            state is AccelerometerHistoryContract.State.Exception
                IconButton(
                    onClick = AccelerometerHistoryRefreshAction(viewModel, ble, accelScale, accelMode, fftAxis, fftMode, frequency),
                    enabled = enabledAction,
                    content = ComposableSingletonsAcceleromterHistory.refreshIcon,
                )
            },
        )
        // Fixed gap that separates the app bar from the chart area.
        Spacer(modifier = Modifier.height(16.dp))
        // The body switches on the same state as the title. Exception has no data, so it renders
        // only the error message.
        Box(
            contentAlignment = Alignment.TopStart,
            content = {
                when (state) {
                    is AccelerometerHistoryContract.State.Display -> {
                        // state is read through a delegated property, so Kotlin cannot smart-cast
                        // it, and the explicit cast is needed even inside the matching branch.
                        Display(state as AccelerometerHistoryContract.State.Display)
                    }

                    is AccelerometerHistoryContract.State.Exception -> {
                        // Resolves to the private composable at the end of this file, not to the
                        // kotlin.Exception class, because a top-level declaration in the same
                        // package takes precedence.
                        Exception()
                    }
                }
            },
        )
    }
}

/**
 * Renders the Display state by loadingHistoryState. Finished data becomes charts or a "no data"
 * text, Indeterminate a spinning indicator, and Progress an animated determinate indicator. Called
 * only from AccelerometerHistory in this file, it fills the remaining space with 8 dp padding.
 */
@Composable
fun Display(
    state: AccelerometerHistoryContract.State.Display,
) {
    // fillMaxSize lets the charts below divide the full height with their weight modifiers.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart,
        content = {
            when (val loadingHistoryState = state.loadingHistoryState) {
                is ProgressState.Finished -> {
                    // An empty finished list shows the centered text "No data" (in Russian)
                    // instead of charts. Because of this, every branch below can assume at least
                    // one point.
                    if (loadingHistoryState.data.isEmpty()) {
                        Text(
                            text = "Нет данных",
                            modifier = Modifier.align(Alignment.Center),
                        )
                    } else {
                        // Edge labels and day changes show the date, other labels show the time
                        val xAxisFormatter = AxisValueFormatter<AxisPosition.Horizontal.Bottom> { value, chartValues ->
                            val minEntry = chartValues.chartEntryModel.entries.firstOrNull()?.firstOrNull() as? AccelEntry
                            // minEntry and maxEntry come from the first series, the x one, which
                            // holds the first and last points in list order. The label for either
                            // of them gets the full date, and so does any label where the day
                            // changes.
                            val maxEntry = chartValues.chartEntryModel.entries.firstOrNull()?.lastOrNull() as? AccelEntry
                            // The lookup works because every series uses the list index as x, so
                            // the axis value is also a position in the list. At index 0,
                            // getOrNull(-1) gives null, so the first label never counts as a day
                            // change.
                            val previousEntry = chartValues.chartEntryModel.entries.firstOrNull()?.getOrNull(value.toInt() - 1) as? AccelEntry
                            // currentEntry is null when the axis value lies outside the list,
                            // which makes the formatter return a single space. As an example, take
                            // four points: index 0 on day 3 at 23:50, index 1 on day 4 at 00:10,
                            // index 2 on day 4 at 00:20 and index 3 on day 4 at 01:00. Index 0 is
                            // the first point and gets its date. Index 1 gets its date because the
                            // day changed. Index 2 gets "00:20", and index 3, the last point, gets
                            // its date.
                            val currentEntry = chartValues.chartEntryModel.entries.firstOrNull()?.getOrNull(value.toInt()) as? AccelEntry
                            currentEntry?.let {
                                if (minEntry == currentEntry || maxEntry == currentEntry) {
                                    dateFormatter.format(
                                        Date(currentEntry.localDate)
                                    )
                                } else if (previousEntry != null && dayFormatter.format(Date(previousEntry.localDate)) != dayFormatter.format(Date(currentEntry.localDate))) {
                                    dateFormatter.format(
                                        Date(currentEntry.localDate)
                                    )
                                } else {
                                    timeFormatter.format(
                                        Date(currentEntry.localDate)
                                    )
                                } ?: ""
                            } ?: " "
                        }
                        // remember keeps one producer per axis across recompositions. Only their
                        // entries are replaced below, so each chart keeps the same producer when
                        // the data changes.
                        val xEntryModelProducer = remember { ChartEntryModelProducer(emptyList<AccelEntry>()) }
                        val yEntryModelProducer = remember { ChartEntryModelProducer(emptyList<AccelEntry>()) }
                        val zEntryModelProducer = remember { ChartEntryModelProducer(emptyList<AccelEntry>()) }
                        val data = loadingHistoryState.data
                        // setEntries runs on every recomposition of this branch and rebuilds every
                        // series from the full list. x is the list index, not the timestamp, so
                        // points are evenly spaced however far apart their times are. The date
                        // stays in localDate for the axis labels.
                        xEntryModelProducer.setEntries(
                            data.mapIndexed { index, point ->
                                when (point) {
                                    is Ble.Accelerometer.HistoryPoint.Acceleration -> {
                                        // Acceleration points feed their x component into the
                                        // first series. The y and z series below take point.y and
                                        // point.z at the same index.
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.x,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Vibration -> {
                                        // Vibration has one value, so all three series get the
                                        // same number. Only the first series is charted for
                                        // vibration.
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Angle -> {
                                        // Angle points are split by axis in the same way as
                                        // Acceleration: x here, y and z in the other two series.
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.x,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Rotation -> {
                                        // A Rotation value goes through toFloat to fit the chart's
                                        // float y, and it too is copied into all three series.
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value.toFloat(),
                                        )
                                    }
                                }
                            },
                        )
                        // The second series, with the same index-as-x layout and length as the
                        // first. The axis formatter therefore resolves the same x to the same
                        // point in every chart.
                        yEntryModelProducer.setEntries(
                            data.mapIndexed { index, point ->
                                when (point) {
                                    is Ble.Accelerometer.HistoryPoint.Acceleration -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.y,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Vibration -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Angle -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.y,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Rotation -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value.toFloat(),
                                        )
                                    }
                                }
                            },
                        )
                        // The third series, built in the same way, plots point.z for Acceleration
                        // and Angle. It is charted only in the three-chart layout.
                        zEntryModelProducer.setEntries(
                            data.mapIndexed { index, point ->
                                when (point) {
                                    is Ble.Accelerometer.HistoryPoint.Acceleration -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.z,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Vibration -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Angle -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.z,
                                        )
                                    }

                                    is Ble.Accelerometer.HistoryPoint.Rotation -> {
                                        AccelEntry(
                                            localDate = point.date,
                                            x = index.toFloat(),
                                            y = point.value.toFloat(),
                                        )
                                    }
                                }
                            },
                        )

                        // One line chart definition is shared by every Chart below.
                        // ThresholdLine(0f) draws a horizontal reference at y = 0. The persistent
                        // marker sits at maxX of the first series, the last index, for example 99
                        // for 100 points. If the producer has no model yet, getModel gives null
                        // and no persistent marker is added.
                        val lineChart = lineChart(
                            decorations = listOf(ThresholdLine(0f)),
                            persistentMarkers = xEntryModelProducer.getModel()?.let { model ->
                                mapOf(
                                    model.maxX to MarkerComponent(
                                        label = textComponent(),
                                        indicator = null,
                                        guideline = axisGuidelineComponent(),
                                    )
                                )
                            },
                        )
                        // One touch marker shared by all charts. It shows a text label and a
                        // guideline at the touched x, with no point indicator.
                        val marker = MarkerComponent(
                            label = textComponent(),
                            indicator = null,
                            guideline = axisGuidelineComponent(),
                        )
                        // The bottom axis has no ticks and vertical labels rotated -90 degrees, so
                        // long date and time strings do not overlap. This instance is shared by
                        // the three axis charts. The rotation and vibration branches build an
                        // identical axis inline.
                        val axisXComponent = bottomAxis(
                            tickLength = 0.dp,
                            labelRotationDegrees = -90f,
                            valueFormatter = xAxisFormatter,
                        )
                        rememberChartScrollState()
                        // The layout is chosen from the type of the last point only, so the whole
                        // list is drawn with that point's layout. For example, a list ending in a
                        // Rotation point gives a single chart labelled "Revolutions:". Because the
                        // list is not empty here, lastOrNull never returns null in this branch.
                        when (data.lastOrNull()) {
                            is Ble.Accelerometer.HistoryPoint.Rotation -> {
                                // One chart, fed by the first series, takes all remaining height
                                // through weight(1f). InitialScroll.End opens the chart at the
                                // newest point. OnModelSizeIncreased scrolls to the end again when
                                // the list grows. Zero-length animations make new data and
                                // scrolling jump at once. AutoScaleUp.None keeps a short series
                                // from being stretched to the chart width.
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                    content = {
                                        Text("Обороты:")
                                        Chart(
                                            chart = lineChart,
                                            chartModelProducer = xEntryModelProducer,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f),
                                            startAxis = startAxis(),
                                            bottomAxis = bottomAxis(
                                                tickLength = 0.dp,
                                                labelRotationDegrees = -90f,
                                                valueFormatter = xAxisFormatter,
                                            ),
                                            marker = marker,
                                            chartScrollSpec = rememberChartScrollSpec(
                                                initialScroll = InitialScroll.End,
                                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                                autoScrollAnimationSpec = tween(durationMillis = 0),
                                            ),
                                            diffAnimationSpec = tween(durationMillis = 0),
                                            autoScaleUp = AutoScaleUp.None
                                        )
                                    }
                                )
                            }

                            is Ble.Accelerometer.HistoryPoint.Vibration -> {
                                // Same single-chart layout as rotation, labelled "Vibration:" and
                                // also fed by the first series, since the other two hold copies of
                                // the same values.
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                    content = {
                                        Text("Вибрация:")
                                        Chart(
                                            chart = lineChart,
                                            chartModelProducer = xEntryModelProducer,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f),
                                            startAxis = startAxis(),
                                            bottomAxis = bottomAxis(
                                                tickLength = 0.dp,
                                                labelRotationDegrees = -90f,
                                                valueFormatter = xAxisFormatter,
                                            ),
                                            marker = marker,
                                            chartScrollSpec = rememberChartScrollSpec(
                                                initialScroll = InitialScroll.End,
                                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                                autoScrollAnimationSpec = tween(durationMillis = 0),
                                            ),
                                            diffAnimationSpec = tween(durationMillis = 0),
                                            autoScaleUp = AutoScaleUp.None
                                        )
                                    }
                                )
                            }

                            is Ble.Accelerometer.HistoryPoint.Acceleration,
                            is Ble.Accelerometer.HistoryPoint.Angle -> {
                                // Acceleration and Angle get three stacked charts for X, Y and Z.
                                // With equal weights, each takes a third of the height. They share
                                // the line chart, marker and axis objects, and each has its own
                                // scroll spec, so each chart scrolls on its own.
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start,
                                    content = {
                                        Text("Ось X:")
                                        Chart(
                                            chart = lineChart,
                                            chartModelProducer = xEntryModelProducer,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f),
                                            startAxis = startAxis(),
                                            bottomAxis = axisXComponent,
                                            marker = marker,
                                            chartScrollSpec = rememberChartScrollSpec(
                                                initialScroll = InitialScroll.End,
                                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                                autoScrollAnimationSpec = tween(durationMillis = 0),
                                            ),
                                            diffAnimationSpec = tween(durationMillis = 0),
                                            autoScaleUp = AutoScaleUp.None
                                        )
                                        Text("Ось Y:")
                                        Chart(
                                            chart = lineChart,
                                            chartModelProducer = yEntryModelProducer,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f),
                                            startAxis = startAxis(),
                                            bottomAxis = axisXComponent,
                                            marker = marker,
                                            chartScrollSpec = rememberChartScrollSpec(
                                                initialScroll = InitialScroll.End,
                                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                                autoScrollAnimationSpec = tween(durationMillis = 0),
                                            ),
                                            diffAnimationSpec = tween(durationMillis = 0),
                                            autoScaleUp = AutoScaleUp.None
                                        )
                                        Text("Ось Z:")
                                        Chart(
                                            chart = lineChart,
                                            chartModelProducer = zEntryModelProducer,
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f),
                                            startAxis = startAxis(),
                                            bottomAxis = axisXComponent,
                                            marker = marker,
                                            chartScrollSpec = rememberChartScrollSpec(
                                                initialScroll = InitialScroll.End,
                                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                                autoScrollAnimationSpec = tween(durationMillis = 0),
                                            ),
                                            diffAnimationSpec = tween(durationMillis = 0),
                                            autoScaleUp = AutoScaleUp.None
                                        )
                                    }
                                )
                            }

                            null -> {}

                            else -> {}
                        }
                    }
                }

                is ProgressState.Indeterminate -> {
                    // Unknown progress shows a centered spinning indicator with rounded stroke
                    // ends.
                    CircularProgressIndicator(
                        modifier = Modifier.align(alignment = Alignment.Center),
                        strokeCap = StrokeCap.Round,
                    )
                }

                is ProgressState.Progress -> {
                    // The indicator animates toward each new progress value over 1500 ms with
                    // fast-out-slow-in easing, so jumps in reported progress show as smooth
                    // motion. The indicator draws values as a fraction of a full circle between 0
                    // and 1.
                    val progressAnimation by animateFloatAsState(
                        targetValue = loadingHistoryState.value,
                        animationSpec = tween(
                            durationMillis = 1500,
                            easing = FastOutSlowInEasing,
                        ),
                        label = "",
                    )
                    // The lambda form reads the animated value at draw time, so each animation
                    // frame redraws only the indicator.
                    CircularProgressIndicator(
                        progress = { progressAnimation },
                        modifier = Modifier.align(alignment = Alignment.Center),
                        strokeCap = StrokeCap.Round,
                    )
                }
            }
        },
    )
}

/**
 * A load failure shows the centered message "An error occurred during loading" (in Russian). The
 * box spans the full width, and aspectRatio(2f) makes its height half the width, for example 180
 * dp tall on a 360 dp wide screen.
 */
@Composable
private fun Exception() {
    // TopStart is the box default, but the text uses align(Center) on its own, so the message
    // stays centered both ways.
    Box(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
            .aspectRatio(2f),
        contentAlignment = Alignment.TopStart,
        content = {
            Text(
                text = "Во время загрузки произошла ошибка",
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center,
            )
        },
    )
}
