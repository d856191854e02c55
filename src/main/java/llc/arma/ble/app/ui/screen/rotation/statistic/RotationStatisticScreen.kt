/*
 * Renders a statistics page of rotation ranges and turns user input into view-model events. Input
 * never changes local copies: the date pickers and the radius field only call `setEvent`, and the
 * page redraws from the `viewState` the view model exposes. Only the `Display` state draws
 * content: two date fields, a radius field, totals of distance and parking time, and a horizontal
 * list of per-range items whose order a remembered flag controls. Each date field opens its own
 * dialog, and both dialogs build their buttons with `DatePickerContent`. `roundTo` rounds every
 * displayed number to two decimals, and `DataRange` draws one range as a card.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

import android.icu.text.SimpleDateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt
import androidx.compose.material.icons.automirrored.rounded.ArrowBack as AutoMirroredArrowBack

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RotationStatisticScreen(
    onNavigation: (effect: RotationStatisticContract.Effect.Navigation) -> Unit
) {
    // `hiltViewModel()` scopes the view model to the current navigation destination, so it and its
    // state outlive recompositions and configuration changes.
    val viewModel: RotationStatisticViewModel = hiltViewModel()
    val viewState by viewModel.viewState

    LaunchedEffect(Unit) {
        // The `Unit` key starts the collection once per entry into composition. It runs in the
        // effect's scope, so it is cancelled when the screen leaves and restarted if it comes
        // back.
        viewModel.effect.onEach(RotationStatisticEffectCollector(onNavigation)).launchIn(this)
    }
    // Back in front (as when the delete dialog closes), the page reads the records again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.setEvent(RotationStatisticContract.Event.OnResume)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = {
                Text(
                    text = "Обороты",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge
                )
            },
            navigationIcon = {
                IconButton(onClick = NavigateUpAction(viewModel)) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Rounded.AutoMirroredArrowBack,
                        contentDescription = "Back"
                    )
                }
            },
            actions = {
                IconButton(onClick = NavigateToDeleteAction(viewModel)) {
                    Icon(
                        imageVector = Icons.Rounded.Add,
                        contentDescription = "Add"
                    )
                }
            }
        )

        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Any state other than `Display` leaves the area under the top bar empty.
            when (val state = viewState) {
                is RotationStatisticContract.State.Display -> {
                    // These flags are remembered inside the `Display` branch. They survive a new
                    // `Display` state but reset to their defaults if the page switches to another
                    // state and back.
                    val showStartDateSelector = remember {
                        mutableStateOf(false)
                    }
                    val showEndDateSelector = remember {
                        mutableStateOf(false)
                    }
                    // Starts as `true`, so the list first shows the ranges in reverse order.
                    val isReversed = remember {
                        mutableStateOf(true)
                    }

                    // A null bound falls back to the extremes of the loaded ranges. With ranges
                    // starting at 1000 and 5000 and no chosen start, 1000 is shown. With no ranges
                    // as well, 0L is shown, which is the epoch in the device's time zone.
                    val startDate = state.startDate
                        ?: (state.ranges.minOfOrNull { it.startDate } ?: 0L)
                    val startDateText = dateFormat.format(Date(startDate))
                    val endDate = state.endDate
                        ?: (state.ranges.maxOfOrNull { it.endDate } ?: 0L)
                    val endDateText = dateFormat.format(Date(endDate))
                    // A null radius shows an empty field rather than a number.
                    val radiusText = state.radius?.toString() ?: ""

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The intrinsic width and height give the box the text field's size, so
                        // the `fillMaxSize` overlay covers the field exactly. Because the field is
                        // read-only and the overlay sits on top, taps reach the overlay instead of
                        // the field.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .width(IntrinsicSize.Max)
                                .height(IntrinsicSize.Max)
                        ) {
                            TextField(
                                value = startDateText,
                                onValueChange = RotationStatisticNoOpStringHandler,
                                label = { Text(text = "Время с") },
                                readOnly = true
                            )
                            // Transparent overlay that opens the date picker on tap
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable {
                                        showStartDateSelector.value = true
                                    }
                            )
                        }
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .width(IntrinsicSize.Max)
                                .height(IntrinsicSize.Max)
                        ) {
                            TextField(
                                value = endDateText,
                                onValueChange = RotationStatisticNoOpStringHandler,
                                label = { Text(text = "Время по") },
                                readOnly = true
                            )
                            // Works like the start-date overlay: it covers the read-only field and
                            // opens the end-date dialog.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable {
                                        showEndDateSelector.value = true
                                    }
                            )
                        }
                    }
                    // The field always shows `state.radius`, not what was typed, so dropped
                    // characters disappear on the next redraw.
                    TextField(
                        value = radiusText,
                        onValueChange = { value ->
                            val text = buildString {
                                // Only digits survive, so "12a3" becomes 123. Clearing the field
                                // gives "", which `toLongOrNull` turns into a null radius. A digit
                                // string too long for a Long also gives null.
                                value.forEach { char ->
                                    if (char.isDigit()) {
                                        append(char)
                                    }
                                }
                            }
                            val radius = text.toLongOrNull()
                            viewModel.setEvent(
                                RotationStatisticContract.Event.OnRadiusChanged(
                                    radius = radius
                                )
                            )
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = "Радиус (мм)") },
                        singleLine = true
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Labels line up row by row with the value column below, so both columns
                        // must keep the same order.
                        Column {
                            Text(text = "Пройденное расстояние")
                            Text(text = "Движение вперед")
                            Text(text = "Движение назад")
                            Text(text = "Стоянка")
                        }
                        Column {
                            // Total parking time: ranges without movement
                            val parkingTime =
                                state.ranges.filter { it.distance == 0.0 }.sumOf { it.endDate - it.startDate }
                            // The parking time is split into whole hours, minutes and seconds by
                            // integer division. For example, 3,725,000 ms gives 1 hour with
                            // 125,000 left, then 2 minutes with 5,000 left, then 5 seconds.
                            // Leftover milliseconds are dropped, and hours are not capped at 24.
                            val hours = parkingTime / TimeUnit.HOURS.toMillis(1)
                            val afterHours = (parkingTime - TimeUnit.HOURS.toMillis(1) * hours)
                            val minutes = afterHours / TimeUnit.MINUTES.toMillis(1)
                            val afterMinutes = (parkingTime - TimeUnit.HOURS.toMillis(1) * hours - TimeUnit.MINUTES.toMillis(1) * minutes)
                            val seconds = afterMinutes / TimeUnit.SECONDS.toMillis(1)

                            // Only the sign of `distance` separates forward from backward, so the
                            // total equals forward plus backward before rounding. For distances
                            // 5.0, -2.0 and 0.0, the totals are 7.0, 5.0 and 2.0, and the 0.0
                            // range counts only toward parking time.
                            val allDistance = state.ranges.sumOf { abs(it.distance) }
                            Text(text = allDistance.roundTo().toString() + " м.")

                            val forwardDistance = state.ranges.filter { it.distance > 0.0 }.sumOf { abs(it.distance) }
                            Text(text = forwardDistance.roundTo().toString() + " м.")

                            val rearwardDistance = state.ranges.filter { it.distance < 0.0 }.sumOf { abs(it.distance) }
                            Text(text = rearwardDistance.roundTo().toString() + " м.")

                            Text(text = "${hours}ч ${minutes}м. ${seconds}с.")
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween,
                    ) {
                        Text(
                            text = "Порядок"
                        )
                        IconButton(
                            onClick = { isReversed.value = !isReversed.value }
                        ) {
                            // The arrow shows the current order: a back arrow while the list is
                            // reversed, a forward arrow otherwise.
                            Icon(
                                imageVector = if (isReversed.value) {
                                    Icons.Rounded.ArrowBack
                                } else {
                                    Icons.Rounded.ArrowForward
                                },
                                contentDescription = null
                            )
                        }
                    }

                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The same `ranges` list goes to both the content-type lookup and the item
                        // content, so an index means the same range in each. `reversed()` builds a
                        // new list on every recomposition of this content.
                        val ranges = if (isReversed.value) {
                            state.ranges.reversed()
                        } else {
                            state.ranges
                        }
                        items(count = ranges.size, contentType = ItemContentTypeLookup(ranges, NullContentType)) { index ->
                            RotationRangeItemContent(ranges)(this, index)
                        }
                    }

                    if (showStartDateSelector.value) {
                        // `usePlatformDefaultWidth = false` lets the dialog take the date picker's
                        // own width instead of the platform's default dialog width. Dismissing it
                        // outside the buttons only clears the flag.
                        Dialog(
                            onDismissRequest = DismissDateSelectorAction(showStartDateSelector),
                            properties = DialogProperties(
                                usePlatformDefaultWidth = false
                            )
                        ) {
                            Surface(
                                shape = RoundedCornerShape(16.dp)
                            ) {
                                StartDatePickerContent(
                                    viewState = state,
                                    showSelector = showStartDateSelector,
                                    viewModel = viewModel
                                )
                            }
                        }
                    }

                    if (showEndDateSelector.value) {
                        Dialog(
                            onDismissRequest = DismissDateSelectorAction(showEndDateSelector),
                            properties = DialogProperties(
                                usePlatformDefaultWidth = false
                            )
                        ) {
                            Surface(
                                shape = RoundedCornerShape(16.dp)
                            ) {
                                EndDatePickerContent(
                                    viewState = state,
                                    showSelector = showEndDateSelector,
                                    viewModel = viewModel
                                )
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun StartDatePickerContent(
    viewState: RotationStatisticContract.State.Display,
    showSelector: MutableState<Boolean>,
    viewModel: RotationStatisticViewModel
) {
    // The picker state is remembered inside the dialog content. It is recreated with no selection
    // each time the dialog opens, so `selectedDateMillis` stays null until the user picks a day.
    val datePickerState = rememberDatePickerState()
    DatePickerContent(
        datePickerState = datePickerState,
        onConfirm = ConfirmStartDateAction(viewModel, datePickerState, viewState, showSelector),
        onDismiss = DismissDateSelectorAction(showSelector)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EndDatePickerContent(
    viewState: RotationStatisticContract.State.Display,
    showSelector: MutableState<Boolean>,
    viewModel: RotationStatisticViewModel
) {
    // Material3 date pickers report the chosen day as UTC milliseconds at the start of that day,
    // and that value is sent as the new end date. When `viewState.endDate` is null and nothing is
    // picked, the event carries null.
    val datePickerState = rememberDatePickerState()
    DatePickerContent(
        datePickerState = datePickerState,
        onConfirm = {
            // As for the start date: with no picked date, the current end date is kept.
            viewModel.setEvent(
                RotationStatisticContract.Event.OnStopDateChanged(
                    datePickerState.selectedDateMillis ?: viewState.endDate
                )
            )
            showSelector.value = false
        },
        onDismiss = DismissDateSelectorAction(showSelector)
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DatePickerContent(
    datePickerState: DatePickerState,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // End alignment puts the button row at the bottom right, under the picker. Both callers share
    // this layout: cancel first, confirm second.
    Column(horizontalAlignment = Alignment.End) {
        DatePicker(state = datePickerState)
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = onDismiss) { Text(text = "Отмена") }
            TextButton(onClick = onConfirm) { Text(text = "Выбрать") }
        }
    }
}

/**
 * Scales by 10 to the `numFractionDigits`, rounds to the nearest Int and scales back. For example,
 * 3.14159 × 100 = 314.159, which rounds to 314 and becomes 3.14. Ties round up, as in
 * `Math.round`. NaN throws an exception. With the default factor of 100, results are bounded by
 * the Int range divided by 100.
 */
fun Double.roundTo(
    numFractionDigits: Int = 2
): Double {
    val factor = 10.0.pow(numFractionDigits)
    return (this * factor).roundToInt().toDouble().div(factor)
}

private fun Double.round(
    decimals: Int = 2
): Double {
    val format = "%.${decimals}f"
    return String.format(format, this).toDouble()
}

/**
 * The pattern shows day.month and 24-hour time with seconds, with no year. It uses the device's
 * default time zone and locale.
 */
private val dateFormat = SimpleDateFormat("dd.MM HH:mm:ss")

/**
 * Same pattern as `dateFormat`. It formats the start and end times on each range card.
 */
private val dateTimeFormat = SimpleDateFormat("dd.MM HH:mm:ss")

/**
 * Draws one range as a card: its start and end times, its duration, a direction marker from the
 * sign of `distance`, and, for moving ranges only, distance, speeds and rotations.
 */
@Composable
internal fun DataRange(range: RotationStatisticContract.State.Display.RotationRange) {
    Card {
        // The intrinsic max width gives the column a finite width equal to its widest row, so the
        // divider below stretches only that far, even inside a horizontally scrolling list.
        Column(
            modifier = Modifier
                .padding(12.dp)
                .width(IntrinsicSize.Max)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Column {
                    Text(text = "Начало")
                    Text(text = "Конец")
                }
                Column {
                    Text(text = dateTimeFormat.format(Date(range.startDate)))
                    Text(text = dateTimeFormat.format(Date(range.endDate)))
                }
            }
            // Uses the same hour, minute and second breakdown as the parking total on the page. A
            // range of 90,000,000 ms shows as "25ч 0м. 0с.".
            val difference = range.endDate - range.startDate
            val hours = difference / TimeUnit.HOURS.toMillis(1)
            val afterHours = (difference - TimeUnit.HOURS.toMillis(1) * hours)
            val minutes = afterHours / TimeUnit.MINUTES.toMillis(1)
            val afterMinutes = (difference - TimeUnit.HOURS.toMillis(1) * hours - TimeUnit.MINUTES.toMillis(1) * minutes)
            val seconds = afterMinutes / TimeUnit.SECONDS.toMillis(1)

            // Positive distance means forward, negative means backward, and exactly 0.0 marks a
            // parking range, matching how the page totals split the ranges.
            val direction = when {
                range.distance > 0.0 -> {
                    "-->"
                }
                range.distance < 0.0 -> {
                    "<--"
                }
                else -> {
                    "<<P>>"
                }
            }
            Text(text = "Направление: $direction")
            HorizontalDivider()
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Column {
                    Text(text = "Время")
                    // A parking range shows only its time. This check and the one in the value
                    // column must agree, or labels and values would shift out of line.
                    if (range.distance != 0.0) {
                        Text(text = "Расстояние")
                        Text(text = "Vmax.")
                        Text(text = "Vср.")
                        Text(text = "Обороты")
                    }
                }
                Column {
                    Text(text = "${hours}ч ${minutes}м. ${seconds}с.")
                    if (range.distance != 0.0) {
                        Text(text = abs(range.distance).roundTo().toString() + " м.")
                        Text(text = range.maxSpeed.roundTo().toString() + " Км/ч")
                        Text(text = range.avgSpeed.roundTo().toString() + " Км/ч")
                        // `abs` drops the direction sign, since the direction is already shown
                        // above. The count is converted to Double so it can be rounded and printed
                        // like the other values.
                        Text(text = abs(range.rotations).toDouble().roundTo().toString())
                    }
                }
            }
        }
    }
}
