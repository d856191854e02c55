/*
 * Edits an accelerometer history interval, held in milliseconds, with four up/down pickers for
 * days, hours, minutes and seconds, and sends it only when the apply button is pressed.
 * IntervalEdit keeps a local copy of the interval, clamps it, splits it into components, and each
 * picker callback rebuilds the total from its new component plus the other three. NumberPicker
 * holds no state of its own: it shows the given value, steps it within a range and reports the
 * result through its callback.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.ranges.IntRange
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerContract

/**
 * Millisecond lengths of each unit, used both to split the interval into pickers and to rebuild it
 * from them.
 */
const val millisInSecond = 1000
const val millisInMinute = 60_000
const val millisInHour = 3_600_000
const val millisInDay = 86_400_000

@Composable
fun IntervalEdit(
    state: BleView.Accelerometer,
    onEvent: (AccelerometerContract.Event) -> Unit
) {
    // Keyed on the incoming interval, so local edits survive recomposition but are replaced
    // whenever the state delivers a new interval; toInt narrows the Long value.
    val intervalState = remember(state.accelerometerState.historyInterval) {
        mutableIntStateOf(state.accelerometerState.historyInterval.toInt())
    }

    // Keep the interval between one second and ten days
    if (intervalState.intValue > 864_000_000) intervalState.intValue =
        864_000_000
    // These checks run on every composition, so a total pushed outside the bounds by a picker step
    // is pulled back before it is split.
    if (intervalState.intValue < millisInSecond) intervalState.intValue =
        millisInSecond

    // Each component divides the remainder left by the larger units. For example, 90,061,000 ms
    // gives 1 day, then 3,661,000 remains, giving 1 hour, then 61,000 gives 1 minute and 1 second.
    val days = intervalState.intValue / millisInDay
    val hours = (intervalState.intValue - days * millisInDay) / millisInHour
    val minutes =
        (intervalState.intValue - days * millisInDay - hours * millisInHour) / millisInMinute
    val seconds =
        (intervalState.intValue - days * millisInDay - hours * millisInHour - minutes * millisInMinute) / millisInSecond

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = "Интервал измерений",
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(16.dp))

        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            NumberPicker(
                range = IntRange(-1, 10),
                value = days,
                onValueChanged = { c ->
                    intervalState.intValue =
                        c * millisInDay + hours * millisInHour + minutes * millisInMinute + seconds * millisInSecond
                },
            )
            Spacer(Modifier.width(8.dp))
            Text(text = "Д.")
            Spacer(Modifier.width(16.dp))
            // The hours value shown is always below 24, so stepping up from 23 carries into days.
            // For example, 0 d 23 h becomes 86,400,000 ms, which splits into 1 day and 0 hours.
            NumberPicker(
                range = IntRange(-1, 240),
                value = hours,
                onValueChanged = { c ->
                    intervalState.intValue =
                        days * millisInDay + c * millisInHour + minutes * millisInMinute + seconds * millisInSecond
                },
            )
            Spacer(Modifier.width(8.dp))
            Text(text = "Ч.")
            Spacer(Modifier.width(16.dp))
            NumberPicker(
                range = IntRange(-1, 14400),
                value = minutes,
                onValueChanged = { c ->
                    intervalState.intValue =
                        days * millisInDay + hours * millisInHour + c * millisInMinute + seconds * millisInSecond
                },
            )
            Spacer(Modifier.width(8.dp))
            Text(text = "М.")
            Spacer(Modifier.width(16.dp))
            NumberPicker(
                range = IntRange(-1, 864000),
                value = seconds,
                onValueChanged = { c ->
                    intervalState.intValue =
                        days * millisInDay + hours * millisInHour + minutes * millisInMinute + c * millisInSecond
                },
            )
            Spacer(Modifier.width(8.dp))
            Text(text = "С.")
        }
        Spacer(Modifier.height(16.dp))
        // Only this click reports the edited total, widened back to Long; picker steps change the
        // local state alone.
        PrimaryButton(
            text = "Применить",
            onClick = {
                onEvent(
                    AccelerometerContract.Event.OnSaveIntervalChanged(intervalState.intValue.toLong())
                )
            }
        )
    }
}

@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    range: IntRange,
    value: Int,
    onValueChanged: (c: Int) -> Unit,
) {
    // Keyed on range only, so it clamps the value through the callback when the picker first
    // appears or its range changes, not on every value change.
    LaunchedEffect(range) {
        if (value > range.last) onValueChanged(range.last)
        if (value < range.first) onValueChanged(range.first)
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        FilledIconButton(
            onClick = {
                if (value < range.last) {
                    // The step is offered only while the value is strictly below the last value in
                    // the range, so repeated taps stop at the upper bound.
                    onValueChanged(value + 1)
                }
            },
            content = { Icon(Icons.Default.KeyboardArrowUp, null) }
        )
        Spacer(Modifier.height(36.dp))
        AnimatedContent(
            targetState = value,
            transitionSpec = {
                if (targetState > initialState) {
                    // A larger value slides in from below while the old one leaves upward, and a
                    // smaller value does the reverse. Unclipped SizeTransform lets the text draw
                    // outside its bounds during the slide.
                    slideInVertically { it } + fadeIn() togetherWith
                            slideOutVertically { -it } + fadeOut()
                } else {
                    slideInVertically { -it } + fadeIn() togetherWith
                            slideOutVertically { it } + fadeOut()
                }.using(SizeTransform(clip = false))
            },
            content = {
                Text(text = "$it")
            }
        )
        Spacer(Modifier.height(36.dp))
        FilledIconButton(
            onClick = {
                if (value > range.first) {
                    // The value only steps down while it is above the first value in the range,
                    // mirroring the upper check.
                    onValueChanged(value - 1)
                }
            },
            content = { Icon(Icons.Default.KeyboardArrowDown, null) }
        )
    }
}
