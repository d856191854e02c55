/*
 * Shows a live screen of accelerometer readings from a BLE device, identified by its serial.
 * AccelerometerRealtime gets the view model from Hilt and sends it a start event with the device
 * serial and the chosen scale and FFT options. It sends a stop event when the screen leaves
 * composition, and draws whatever view state comes back. Display turns the measurement history
 * into three index-based chart series and picks a layout from the type of the newest point: angle
 * dials, line charts, or both. Angle draws one dial with a rotated needle, and Exception shows a
 * fixed error message.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.patrykandpatrick.vico.compose.axis.axisGuidelineComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.bottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.startAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.line.lineChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.compose.component.textComponent
import com.patrykandpatrick.vico.core.chart.decoration.ThresholdLine
import com.patrykandpatrick.vico.core.chart.scale.AutoScaleUp
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.entry.ChartEntryModelProducer
import com.patrykandpatrick.vico.core.entry.FloatEntry
import com.patrykandpatrick.vico.core.scroll.AutoScrollCondition
import com.patrykandpatrick.vico.core.scroll.InitialScroll
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

@Composable
fun AccelerometerRealtime(
    ble: BleInfo,
    accelScale: AccelScale,
    accelMode: AccelViewMode,
    fftAxis: FftAxis,
    fftMode: FftViewMode,
    frequency: FftFrequency,
    navigateUp: (() -> Unit)? = null,
) {
    // hiltViewModel returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model survives recomposition. Because viewState is read through delegation here, each new
    // state recomposes this function.
    val viewModel: AccelerometerAccelViewModel = hiltViewModel()
    val state by viewModel.viewState

    // This call sits directly in the composable body, not in an effect. OnStart is therefore sent
    // on the first composition and again on every recomposition of this function, including the
    // ones caused by state updates read above.
    viewModel.setEvent(
        AccelerometerAccelContract.Event.OnStart(
            serial = ble.serial,
            accelScale = accelScale,
            accelMode = accelMode,
            fftAxis = fftAxis,
            fftMode = fftMode,
            frequency = frequency
        ),
    )

    // The key is a constant string, so this effect is set up once when the screen enters
    // composition. StopMeasure is sent only when the screen leaves composition, not when any parameter
    // changes.
    DisposableEffect(key1 = "ble") {
        onDispose {
            viewModel.setEvent(AccelerometerAccelContract.Event.StopMeasure)
        }
    }

    // The screen takes 90% of the available height, leaving the rest of the parent free.
    Column(modifier = Modifier.fillMaxHeight(0.9f)) {
        Row(modifier = Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The back button is shown only when a navigateUp callback is passed, so the same
            // screen works with or without navigation.
            if (navigateUp != null)
                IconButton(onClick = navigateUp) {
                    ComposableSingletonsAcceleromterAccel.backIcon()
                }
            Text(
                modifier = Modifier.weight(1f),
                text = accelMode.getLocalized(),
                style = MaterialTheme.typography.titleLarge
            )

            // Refresh sends the same six values that OnStart carries, taken from this function's
            // current parameters, under the OnRefreshHistory event instead.
            IconButton(onClick = {
                viewModel.setEvent(
                    AccelerometerAccelContract.Event.OnRefreshHistory(
                        serial = ble.serial,
                        accelScale = accelScale,
                        accelMode = accelMode,
                        fftAxis = fftAxis,
                        fftMode = fftMode,
                        frequency = frequency
                    )
                )
            }) {
                ComposableSingletonsAcceleromterAccel.refreshIcon()
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(contentAlignment = Alignment.TopStart) {
            // Only the Display and Exception states produce content. Any other state value leaves
            // the box empty.
            when (val current = state) {
                is AccelerometerAccelContract.State.Display -> Display(current)
                is AccelerometerAccelContract.State.Exception -> Exception()
                else -> {}
            }
        }
    }
}

/**
 * Renders the Display state. It shows a spinner until history exists, then rebuilds the chart
 * series from the full history on every composition and lays them out according to the type of the
 * last point.
 */
@Composable
fun Display(state: AccelerometerAccelContract.State.Display) {
    Box(modifier = Modifier
        .padding(8.dp)
        .fillMaxSize()) {
        // An empty history means no sample has arrived yet, so a centred progress indicator stands
        // in for the charts.
        if (state.measureHistory.isEmpty())
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                strokeCap = StrokeCap.Round
            )
        else {
            // The producers are remembered, so the same instances live across recompositions while
            // this branch stays composed. Each setEntries call below replaces their whole
            // contents, which lets the charts animate the difference.
            val chartEntryModelProducerX = remember { ChartEntryModelProducer(listOf<FloatEntry>()) }
            val chartEntryModelProducerY = remember { ChartEntryModelProducer(listOf<FloatEntry>()) }
            val chartEntryModelProducerZ = remember { ChartEntryModelProducer(listOf<FloatEntry>()) }
            // Each point's list index becomes its x value. A history of 50 points gives x from 0
            // to 49, with the newest point at 49. Vibration puts the same value into all three
            // series.
            chartEntryModelProducerX.setEntries(state.measureHistory.mapIndexed { index, point ->
                FloatEntry(
                    x = index.toFloat(),
                    y = when (point) {
                        is Ble.Accelerometer.RealtimePoint.Common -> point.x
                        is Ble.Accelerometer.RealtimePoint.Vibration -> point.value
                        is Ble.Accelerometer.RealtimePoint.Angle -> point.x
                        is Ble.Accelerometer.RealtimePoint.Rotation -> point.angle
                    }
                )
            })
            // For Rotation points this series carries speed, which is charted under the "Скорость"
            // heading.
            chartEntryModelProducerY.setEntries(state.measureHistory.mapIndexed { index, point ->
                FloatEntry(
                    x = index.toFloat(),
                    y = when (point) {
                        is Ble.Accelerometer.RealtimePoint.Common -> point.y
                        is Ble.Accelerometer.RealtimePoint.Vibration -> point.value
                        is Ble.Accelerometer.RealtimePoint.Angle -> point.y
                        is Ble.Accelerometer.RealtimePoint.Rotation -> point.speed
                    }
                )
            })
            // For Rotation, turnovers is converted with toFloat because FloatEntry needs a Float y
            // value.
            chartEntryModelProducerZ.setEntries(state.measureHistory.mapIndexed { index, point ->
                FloatEntry(
                    x = index.toFloat(),
                    y = when (point) {
                        is Ble.Accelerometer.RealtimePoint.Common -> point.z
                        is Ble.Accelerometer.RealtimePoint.Vibration -> point.value
                        is Ble.Accelerometer.RealtimePoint.Angle -> point.z
                        is Ble.Accelerometer.RealtimePoint.Rotation -> point.turnovers.toFloat()
                    }
                )
            })
            // One chart definition is shared by every Chart below. It draws a threshold line at y
            // = 0 and pins a marker at the X model's maxX, which is the newest index. All three
            // series are built from the same indexed history, so that x position matches in each
            // chart. If getModel returns null, no persistent marker is set.
            val chart = lineChart(
                decorations = listOf(ThresholdLine(0f)),
                persistentMarkers = chartEntryModelProducerX.getModel()?.let { model ->
                    mapOf(
                        model.maxX to MarkerComponent(
                            label = textComponent(),
                            indicator = null,
                            guideline = axisGuidelineComponent()
                        )
                    )
                }
            )
            // This marker is the one shown on touch. A single instance is shared by all charts in
            // this composition.
            val markerComponent = MarkerComponent(label = textComponent(), indicator = null, guideline = axisGuidelineComponent())
            // The layout depends only on the type of the newest point. If the history mixes types,
            // earlier points are still charted in whichever layout the last one selects.
            when (val lastPoint = state.measureHistory.lastOrNull()) {
                is Ble.Accelerometer.RealtimePoint.Angle ->
                    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The three axis columns share the height equally through weight(1f), and
                        // each dial fills what is left under its label.
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Ось X: ${lastPoint.x}")
                            Spacer(modifier = Modifier.height(8.dp))
                            Angle(Modifier.weight(1f), lastPoint.x)

                        }
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Ось Y: ${lastPoint.y}")
                            Spacer(modifier = Modifier.height(8.dp))
                            Angle(Modifier.weight(1f), lastPoint.y)
                        }
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Ось Z: ${lastPoint.z}")
                            Spacer(modifier = Modifier.height(8.dp))
                            Angle(Modifier.weight(1f), lastPoint.z)
                        }
                    }

                is Ble.Accelerometer.RealtimePoint.Common ->
                    Column {
                        Text("Ось X:")
                        // AutoScaleUp.None keeps entries at their normal spacing instead of
                        // stretching them to the width. The scroll spec starts at the end and
                        // scrolls again whenever the model grows, so the newest samples stay in
                        // view.
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerX,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                        Text("Ось Y:")
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerY,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                        Text("Ось Z:")
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerZ,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                    }

                is Ble.Accelerometer.RealtimePoint.Rotation -> {
                    // Rotation shows angle on a dial and charts only the Y and Z series (speed and
                    // turnovers). The X series holds angle but is not charted here.
                    Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The dial shows the last rotation angle, with the same needle orientation
                        // that Angle uses for axis tilt.
                        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("Положение: ${lastPoint.angle}")
                            Spacer(modifier = Modifier.height(8.dp))
                            Angle(Modifier.weight(1f), lastPoint.angle)
                        }
                        // The Y producer holds speed for Rotation points, so this chart plots
                        // speed against sample index.
                        Text("Скорость:")
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerY,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                        // The Z producer holds turnovers as floats for Rotation points.
                        Text("Обороты:")
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerZ,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                    }
                }

                is Ble.Accelerometer.RealtimePoint.Vibration  ->
                    Column {
                        // For Vibration all three producers hold the same values, so charting X
                        // alone shows the full signal.
                        Text("Вибрация:")
                        Chart(
                            chart = chart,
                            chartModelProducer = chartEntryModelProducerX,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            startAxis = startAxis(),
                            bottomAxis = bottomAxis(),
                            marker = markerComponent,
                            autoScaleUp = AutoScaleUp.None,
                            diffAnimationSpec = tween(),
                            chartScrollSpec = rememberChartScrollSpec(
                                initialScroll = InitialScroll.End,
                                autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
                                autoScrollAnimationSpec = tween()
                            )
                        )
                    }
                // lastOrNull gives null only for an empty history, which the check above already
                // sends to the spinner.
                null -> {}
            }
        }
    }
}

/**
 * Draws a circular dial for one angle in degrees. Labels sit at 0° on top, -90° on the left, 90°
 * on the right and ±180° at the bottom. The needle starts pointing up and is rotated clockwise by
 * the angle.
 */
@Composable
fun Angle(
    modifier: Modifier = Modifier,
    angle: Float
) {
    // The outer circle always fills the width. The caller's modifier is applied only to the inner
    // column and, extended with weight, to the row.
    Surface(modifier = Modifier.fillMaxWidth(), shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
        Column(modifier = modifier.padding(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("0°")
            Row(modifier = modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Text("-90°")
                // aspectRatio(1f) with fillMaxHeight makes the inner disc a square sized by the
                // row height, and the circle shape then rounds it.
                Surface(modifier = Modifier
                    .aspectRatio(1f)
                    .fillMaxHeight()
                    .padding(8.dp), shape = CircleShape, color = MaterialTheme.colorScheme.secondary) {
                    // Needle pointing at the current angle
                    val indicatorColor = MaterialTheme.colorScheme.onSecondary
                    Canvas(modifier = Modifier.fillMaxSize()) {
                        // DrawScope.rotate turns about the canvas centre by default, with positive
                        // degrees turning clockwise. An angle of 90 swings the needle from
                        // straight up to the right, matching the 90° label, and -90 swings it to
                        // the left.
                        rotate(degrees = angle) {
                            // Ending at (center.x, 0) makes the unrotated needle run from the
                            // centre to the top edge, which is the 0° position.
                            drawLine(
                                color = indicatorColor,
                                start = center,
                                end = Offset(center.x, 0f),
                                strokeWidth = 4.dp.toPx(),
                                cap = StrokeCap.Round
                            )
                        }
                    }
                }
                Text("90°")
            }
            // The bottom label marks both +180 and -180, since either value rotates the needle to
            // straight down.
            Text("±180°")
        }

    }
}

/**
 * Shown for the Exception state: a fixed error message centred in a box that is half as tall as it
 * is wide.
 */
@Composable
private fun Exception() {
    Box(modifier = Modifier
        .padding(8.dp)
        .fillMaxWidth()
        .aspectRatio(2f)) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = "Во время загрузки произошла ошибка",
            textAlign = TextAlign.Center
        )
    }
}
