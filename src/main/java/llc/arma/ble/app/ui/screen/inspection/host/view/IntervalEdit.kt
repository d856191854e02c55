/*
 * Lets the user edit a measurement interval held in milliseconds and submit it as a host event.
 * IntervalEdit keeps a local draft taken from the host state and passes it to DurationPicker.
 * DurationPicker splits the draft into days, hours, minutes and seconds and shows a NumberPicker
 * for each enabled unit. Every picker step sends a new millisecond total back up through
 * onChanged, so the draft is the only source of truth and the split is recomputed on each
 * recomposition. Nothing is sent until the apply button fires OnSaveIntervalChanged.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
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

import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.app.ui.screen.inspection.host.HostContract

@Composable
fun IntervalEdit(state: BleView.Host, onEvent: (event: HostContract.Event) -> Unit) = Column {
    // Keyed on historyInterval, so the draft is replaced whenever the host reports a new interval;
    // it is narrowed to Int because the pickers work in Int milliseconds.
    val value = remember(state.hostState.historyInterval) { mutableIntStateOf(state.hostState.historyInterval.toInt()) }
    Text(
        text = "Интервал измерений",
        modifier = Modifier.padding(horizontal = 12.dp),
        style = MaterialTheme.typography.titleLarge
    )
    Spacer(modifier = Modifier.height(16.dp))
    DurationPicker(
        modifier = Modifier.align(Alignment.CenterHorizontally),
        value = value.intValue,
        onChanged = { value.intValue = it }
    )
    Spacer(modifier = Modifier.height(16.dp))
    // Sends the draft back as Long; picker edits alone never leave this composable.
    PrimaryButton(
        text = "Применить",
        onClick = { onEvent(HostContract.Event.OnSaveIntervalChanged(value.intValue.toLong())) }
    )
}

/**
 * Sizes of each unit in milliseconds; a day (86,400,000) and the default ten-day maximum
 * (864,000,000) both fit in Int.
 */
const val millisInHour = 1000 * 60 * 60
const val millisInDay = millisInHour * 24
const val millisInMinute = 1000 * 60
const val millisInSecond = 1000

@Composable
fun DurationPicker(
    modifier: Modifier = Modifier,
    maxInterval: Int = 864000000, // 10 дней - в миллисекундах
    minInterval: Int = 10000, // минимальный интервал - 10 секунд
    seconds: Boolean = true,
    minutes: Boolean = true,
    hours: Boolean = true,
    days: Boolean = true,
    value: Int,
    onChanged: (Int) -> Unit
) {
    // Значение вне допустимого интервала сразу приводится к границе
    if (value > maxInterval) onChanged(maxInterval)

    // Clamping only asks the caller for a new value; this pass still splits the incoming value,
    // and the clamped value shows after the caller recomposes.
    if (value < minInterval) onChanged(minInterval)

    // Each bound is the whole maximum expressed in that unit, not a clock limit: the default gives
    // 864,000 s, 14,400 min, 240 h and 10 days.
    val maxSeconds = maxInterval / millisInSecond // Преобразуем миллисекунды в секунды
    val maxMinutes = maxInterval / millisInMinute // Преобразуем миллисекунды в минуты
    val maxHours = maxInterval / millisInHour // Преобразуем миллисекунды в часы
    val maxDays = maxInterval / millisInDay // Преобразуем миллисекунды в дни

    // Splits the value by successive remainders: 90,061,000 gives 1 day and leaves 3,661,000, then
    // 1 hour leaves 61,000, then 1 minute leaves 1,000, which is 1 second; anything below a second
    // is dropped.
    val dayValue = value / millisInDay
    var mod = value - dayValue * millisInDay

    val hourValue = mod / millisInHour
    mod -= hourValue * millisInHour

    val minutesValue = mod / millisInMinute
    mod -= minutesValue * millisInMinute

    val secondsValue = mod / millisInSecond

    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        if (days) {
            // Each callback rebuilds the total from the other three current parts plus the new
            // one; stepping seconds from 59 to 60 adds one second, and the next split shows one
            // more minute and zero seconds.
            NumberPicker(
                range = IntRange(-1, maxDays),
                value = dayValue,
                onValueChanged = { onChanged(it * millisInDay + hourValue * millisInHour + minutesValue * millisInMinute + secondsValue * millisInSecond) })
            Spacer(modifier = Modifier.width(8.dp)); Text("Д.")
        }
        if (hours) {
            Spacer(modifier = Modifier.width(16.dp))
            NumberPicker(
                range = IntRange(-1, maxHours),
                value = hourValue,
                onValueChanged = { onChanged(dayValue * millisInDay + it * millisInHour + minutesValue * millisInMinute + secondsValue * millisInSecond) })
            Spacer(modifier = Modifier.width(8.dp)); Text("Ч.")
        }
        if (minutes) {
            Spacer(modifier = Modifier.width(16.dp))
            // The lower bound of -1 lets a zero field step down once and subtract one unit: 1 h 0
            // min with minutes set to -1 becomes 59 min, unless the total falls below minInterval
            // and is pushed back up.
            NumberPicker(
                range = IntRange(-1, maxMinutes),
                value = minutesValue,
                onValueChanged = { onChanged(dayValue * millisInDay + hourValue * millisInHour + it * millisInMinute + secondsValue * millisInSecond) })
            Spacer(modifier = Modifier.width(8.dp)); Text("М.")
        }
        if (seconds) {
            Spacer(modifier = Modifier.width(16.dp))
            NumberPicker(
                range = IntRange(-1, maxSeconds),
                value = secondsValue,
                onValueChanged = { onChanged(dayValue * millisInDay + hourValue * millisInHour + minutesValue * millisInMinute + it * millisInSecond) })
            Spacer(modifier = Modifier.width(8.dp)); Text("С.")
        }
    }
}

@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    range: IntRange,
    value: Int,
    onValueChanged: (Int) -> Unit
) {
    // Runs on first composition and whenever range changes, not when value changes, and moves an
    // out-of-range value to the nearest bound.
    LaunchedEffect(range) {
        if (value > range.last) onValueChanged(range.last)
        if (value < range.first) onValueChanged(range.first)
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Steps stop at the range ends, so the buttons alone never move value outside the range.
        FilledIconButton(
            onClick = { if (value < range.last) onValueChanged(value + 1) },
            content = { Icon(imageVector = Icons.Filled.KeyboardArrowUp, contentDescription = null) }
        )

        Spacer(modifier = Modifier.height(36.dp))

        // A larger number slides in from below while the old one slides up, and a smaller number
        // does the reverse; clip = false keeps the digits visible while the size changes.
        AnimatedContent(
            targetState = value,
            transitionSpec = {
                if (targetState > initialState) {
                    slideInVertically { height -> height } + fadeIn() togetherWith
                            slideOutVertically { height -> -height } + fadeOut()
                } else {
                    slideInVertically { height -> -height } + fadeIn() togetherWith
                            slideOutVertically { height -> height } + fadeOut()
                }.using(SizeTransform(clip = false))
            },
            content = { number ->
                Text(
                    text = "$number",
                    style = MaterialTheme.typography.displayMedium,
                )
            }
        )

        Spacer(modifier = Modifier.height(36.dp))

        FilledIconButton(
            onClick = { if (value > range.first) onValueChanged(value - 1) },
            content = { Icon(imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null) }
        )
    }
}
