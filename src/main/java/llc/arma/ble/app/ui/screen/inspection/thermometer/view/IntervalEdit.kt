/*
 * Lets the user choose a thermometer measurement interval as days plus hours and sends it back in
 * milliseconds. IntervalEdit turns the stored interval into a whole-hour count held in remembered
 * state. It splits that count into days and leftover hours for two NumberPicker controls and
 * rebuilds it from whichever part changes. NumberPicker only reports new values through its
 * callback, so the caller must pass the updated value back in. Nothing is sent until the apply
 * button fires OnSaveIntervalChanged.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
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
import llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerContract

/**
 * Экран редактирования интервалов измерений
 * Позволяет пользователю выбрать интервал между измерениями температуры
 * @param state объект с информацией о термометре
 * @param onEvent обработчик событий
 */
@Composable
fun IntervalEdit(
    state: BleView.Thermometer,
    onEvent: (event: ThermometerContract.Event) -> Unit
) {

    val history = state.thermometerState.historyInterval
    // Keyed on the stored interval, so edits reset whenever a new value arrives. Milliseconds are
    // truncated to whole hours: 5,400,000 ms gives 1, and anything below 3,600,000 ms gives 0,
    // which the next step raises to 1.
    val hours = remember(history) {
        mutableIntStateOf((state.thermometerState.historyInterval / 1000 / 60 / 60).toInt())
    }

    // Holds the edited count within 1 to 240 hours whatever the pickers produce. For example,
    // stepping days to -1 with 5 leftover hours yields -19, which becomes 1.
    if (hours.intValue > 240) hours.intValue = 240
    if (hours.intValue < 1) hours.intValue = 1

    // restHours is always 0 to 23, so 47 hours shows as 1 day and 23 hours.
    val days = hours.intValue / 24
    val restHours = hours.intValue - (days * 24)

    Column {
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = "Интервал измерений",
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Выбор дней
            NumberPicker(
                range = -1..10,
                value = days,
                onValueChanged = { days -> hours.intValue = (days * 24) + restHours }
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Дни")
            // Hours past 23 carry into days on the next recomposition. At 1 day 23 hours, plus
            // gives 48, shown as 2 days 0 hours. At 2 days 0 hours, minus gives 47, shown as 1 day
            // 23 hours.
            Spacer(modifier = Modifier.width(16.dp))

            // Выбор часов
            NumberPicker(
                range = -1..240,
                value = restHours,
                onValueChanged = { restHoursChanged -> hours.intValue = restHoursChanged + (days * 24) }
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = "Часы")
        }
        Spacer(modifier = Modifier.height(16.dp))
        // Converts hours to milliseconds using Long arithmetic, so the 240-hour maximum becomes
        // 864,000,000 ms.
        PrimaryButton(
            text = "Применить",
            onClick = {
                onEvent(
                    ThermometerContract.Event.OnSaveIntervalChanged(
                        interval = (hours.intValue.toLong() * 1000 * 60 * 60)
                    )
                )
            }
        )
    }
}

/**
 * Компонент для выбора числового значения
 * Отображает кнопки увеличения/уменьшения и текущее значение
 * @param range диапазон возможных значений
 * @param value текущее значение
 * @param onValueChanged обработчик изменения значения
 */
@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    range: IntRange,
    value: Int,
    onValueChanged: (Int) -> Unit
) {
    // Runs on first composition and again only when the range changes. If the value current at
    // that moment lies outside the range, it reports the nearest bound.
    LaunchedEffect(range) {
        if (value > range.last) {
            onValueChanged(range.last)
        }
        if (value < range.first) {
            onValueChanged(range.first)
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
    ) {
        // Reports an increment only below range.last, so this button never produces a value above
        // the upper bound.
        FilledIconButton(
            onClick = {
                if (value < range.last) {
                    onValueChanged(value + 1)
                }
            }
        ) {
            Icon(
                imageVector = Icons.Default.Add, contentDescription = null
            )
        }
        Spacer(modifier = Modifier.height(36.dp))

        // A larger value slides in from below while the old one leaves upward, and a smaller value
        // does the reverse. SizeTransform without clipping lets the text draw past its bounds
        // while the width changes.
        AnimatedContent(
            targetState = value,
            transitionSpec = {
                if (targetState > initialState) {
                    (slideInVertically { height -> height } + fadeIn()).togetherWith(
                        slideOutVertically { height -> -height } + fadeOut())
                } else {
                    (slideInVertically { height -> -height } + fadeIn()).togetherWith(
                        slideOutVertically { height -> height } + fadeOut())
                }.using(SizeTransform(clip = false))
            }
        ) { targetCount ->
            Text(text = "$targetCount", style = MaterialTheme.typography.headlineLarge)
        }

        Spacer(modifier = Modifier.height(36.dp))
        // Reports a decrement only while the value is above range.first.
        FilledIconButton(
            onClick = {
                if (value > range.first) {
                    onValueChanged(value - 1)
                }
            }
        ) {
            Icon(
                imageVector = Icons.Default.Remove, contentDescription = null
            )
        }
    }
}
