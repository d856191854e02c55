/*
 * Shows the recorded history of one BLE host as a scrollable column chart with a selectable
 * legend, under a top bar that can refresh or export it. HostHistory sends a start event to its
 * view model and then renders whichever contract state the model exposes. Display turns a finished
 * history into one chart series per selected serial: a point's column is full when that serial
 * appears in the point and near zero otherwise. Legend chips and the chart share one saveable
 * selection list, so toggling a chip rebuilds the series. The top-level formatters label the x
 * axis from the entries themselves and blank out the y axis.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view

import android.content.res.Configuration
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.patrykandpatrick.vico.compose.axis.axisLineComponent
import com.patrykandpatrick.vico.compose.axis.horizontal.bottomAxis
import com.patrykandpatrick.vico.compose.axis.vertical.startAxis
import com.patrykandpatrick.vico.compose.chart.Chart
import com.patrykandpatrick.vico.compose.chart.column.columnChart
import com.patrykandpatrick.vico.compose.chart.scroll.rememberChartScrollSpec
import com.patrykandpatrick.vico.compose.component.shapeComponent
import com.patrykandpatrick.vico.compose.component.textComponent
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import com.patrykandpatrick.vico.core.chart.scale.AutoScaleUp
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.patrykandpatrick.vico.core.component.shape.Shapes
import com.patrykandpatrick.vico.core.dimensions.MutableDimensions
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import com.patrykandpatrick.vico.core.scroll.AutoScrollCondition
import com.patrykandpatrick.vico.core.scroll.InitialScroll
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import llc.arma.ble.domain.common.ProgressState
import llc.arma.ble.domain.model.BleInfo

/**
 * Shared formatters built with the device locale when the file loads: "dd" is used only to compare
 * days, while "dd.MM" and "HH:mm" produce the visible axis labels.
 */
val dayFormatter = SimpleDateFormat("dd", Locale.getDefault())
val dateFormatter = SimpleDateFormat("dd.MM", Locale.getDefault())
val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Every start-axis label is a single space, so no values are printed on the vertical axis.
 */
val startAxisValueFormatter = AxisValueFormatter<AxisPosition.Vertical.Start> { _, _ ->
  return@AxisValueFormatter " "
}

/**
 * Labels the bottom axis from the first series only. The x value is the point's index, truncated
 * with toInt, and the entry at that index supplies the timestamp. An index outside the list, or an
 * entry that is not a HostEntry, yields a single space.
 */
val axisValueFormatter = AxisValueFormatter<AxisPosition.Horizontal.Bottom> { value, axisData ->
  val points = axisData.chartEntryModel.entries.firstOrNull() ?: return@AxisValueFormatter " "
  val first = points.firstOrNull() as? HostEntry
  val last = points.lastOrNull() as? HostEntry
  // At index 0 this is getOrNull(-1), so before is null and the first point never counts as a new
  // day; it still gets a date because it is at the edge.
  val before = points.getOrNull(value.toInt() - 1) as? HostEntry
  val item = points.getOrNull(value.toInt()) as? HostEntry

  // Example: for indices 0..3 where point 2 falls on a later day than point 1, the labels are
  // dd.MM, HH:mm, dd.MM, dd.MM. Points 0 and 3 are edges, and point 2 starts a new day.
  return@AxisValueFormatter item?.let { entry ->
    val atEdge = first == entry || last == entry
    // the date is shown at the edges and wherever the day changes
    val newDay = before != null && dayFormatter.format(before.localDate) != dayFormatter.format(
      entry.localDate
    )
    if (atEdge || newDay) dateFormatter.format(Date(entry.localDate))
    else timeFormatter.format(Date(entry.localDate))
  } ?: " "
}

/**
 * Reads the current state on each composition and always draws the top bar. The body below depends
 * on the state type, and any state other than Display or Exception leaves it empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HostHistory(
  bleHost: BleInfo,
  navigateUp: (() -> Unit)? = null
) {
  // hiltViewModel ties the instance to the nearest ViewModelStoreOwner, so recompositions get the
  // same model and its state.
  val viewModel = hiltViewModel<HostHistoryViewModel>()
  val state = viewModel.viewState.value
  // Keyed on serial only: OnStart is sent when the screen first appears and again only when a
  // different host serial is passed. A change of name alone does not resend it.
  LaunchedEffect(key1 = bleHost.serial) {
    viewModel.setEvent(
      HostHistoryContract.Event.OnStart(
        bleName = bleHost.name,
        serial = bleHost.serial
      )
    )
  }
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // Refresh and export are off only while a Display state is still loading its history. Any
    // other state leaves them enabled.
    val ready = when (state) {
      is HostHistoryContract.State.Display -> state.loadingHistoryState is ProgressState.Finished
      else -> true
    }
    // Once loading has finished, the title adds the number of loaded history points in
    // parentheses; every other state shows the bare title.
    TopAppBar(title = {
      Text(
        text = when (state) {
          is HostHistoryContract.State.Display -> when (val history = state.loadingHistoryState) {
            is ProgressState.Finished -> "Таблица (${history.data.size})"
            else -> "Таблица"
          }

          else -> "Таблица"
        },
        modifier = Modifier.weight(1f),
        style = MaterialTheme.typography.titleLarge,
      )
    }, navigationIcon = {
      navigateUp?.let {
        // No back button is drawn when navigateUp is null.
        IconButton(onClick = it) { Icon(Icons.Default.ArrowBackIosNew, null) }
      }
    }, actions = {
      IconButton(onClick = RefreshHistoryAction(viewModel, bleHost), enabled = ready, content = refreshIcon)
      IconButton(onClick = ExportHistoryAction(viewModel, bleHost), enabled = ready, content = saveIcon)
    })
    Box(
      contentAlignment = Alignment.TopStart
    ) {
      // Both loading and finished histories arrive as Display, whose own progress state picks
      // between the spinner and the chart.
      when (state) {
        is HostHistoryContract.State.Display -> Display(state)
        is HostHistoryContract.State.Exception -> Exception()
        else -> Unit
      }
    }
  }
}

/**
 * Renders a Display state by its loading progress: a centered spinner while indeterminate, an
 * animated ring for numeric progress, a placeholder text for an empty finished list, and otherwise
 * the chart with its legend.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun Display(
  state: HostHistoryContract.State.Display
) {
  Box(
    modifier = Modifier
      .padding(8.dp)
      .fillMaxSize(),
    contentAlignment = Alignment.TopStart,
  ) {
    when (val history = state.loadingHistoryState) {
      is ProgressState.Finished -> {
        // An empty finished history shows only the placeholder, so none of the chart, legend or
        // selection state below is created.
        if (history.data.isEmpty()) {
          Text(
            text = "Нет данных",
            modifier = Modifier.align(Alignment.Center),
          )
        } else {
          val configuration = LocalConfiguration.current
          // Every serial seen in any point, in first-seen order; this order fixes both the legend
          // order and each serial's color index. Example: points holding [A, B], [B] and [C] give
          // A, B, C.
          val serials = remember(state) {
            history.data.flatMap { it.value }.distinct()
          }
          val colors = remember(serials) {
            // A color is picked by the serial's position, wrapping after colorsStack.size (64).
            // The palette repeats every 16, so serials 1 and 17 share a color.
            serials.mapIndexed { index, serial -> serial to colorsStack[index % colorsStack.size] }.toMap()
          }
          // Starts with only the first serial shown, or none if no point lists a serial. With no
          // keys, the selection survives rotation and new states while this branch stays composed,
          // rather than resetting to the first serial of new data.
          val displaySerials = rememberSaveable { mutableStateOf(serials.take(1)) }
          // Re-sorts the selection into serials order and drops serials that are no longer
          // present. Example: with serials A, B, C and chips clicked C then A, displays is A, C,
          // so series order follows the legend, not the click order.
          val displays = remember(displaySerials.value) {
            serials.filter { it in displaySerials.value }
          }
          // One series per displayed serial, each as long as the history, with x being the point
          // index. A serial present in a point gets height 1, and an absent one gets 0.0001 rather
          // than 0. Keyed on state and displays, so a new state or a chip toggle rebuilds the
          // whole model.
          val modelProducer = remember(state, displays) {
            ComposedChartEntryModelProducer.build {
              displays.forEach { serial ->
                add(
                  history.data.mapIndexed { index, point ->
                    HostEntry(
                      point.date,
                      index.toFloat(),
                      if (serial in point.value) 1F else 0.0001F
                    )
                  }
                )
              }
            }
          }
          // Each point flagged hit gets a persistent marker at its index. The marker is a red pill
          // label with zero-size text and 10dp padding and margins, no indicator and a
          // zero-thickness guideline, so only the red pill marks the column. These markers are not
          // remembered and are rebuilt on every recomposition.
          val markers = history.data.mapIndexedNotNull { i, point ->
            if (point.hit) {
              i.toFloat() to MarkerComponent(
                label = textComponent(
                  color = Color.Red,
                  textSize = 0.sp,
                  background = shapeComponent(
                    shape = Shapes.pillShape,
                    color = Color.Red
                  ),
                  padding = MutableDimensions(
                    startDp = 10f,
                    topDp = 10f,
                    endDp = 10f,
                    bottomDp = 10f
                  ),
                  margins = MutableDimensions(
                    startDp = 10f,
                    topDp = 10f,
                    endDp = 10f,
                    bottomDp = 10f
                  )
                ),
                indicator = null,
                guideline = axisLineComponent(
                  thickness = 0.dp
                )
              )
            } else null
          }.toMap()
          // Column styles match series by position in displays. colors[it]!! cannot fail, because
          // displays is a subset of serials and colors holds an entry for every serial.
          val chart = columnChart(
            columns = displays.map { LineComponent(colors[it]!!.toArgb(), 7f, Shapes.pillShape) },
            spacing = 8.dp,
            innerSpacing = 2.dp,
            persistentMarkers = markers
          )
          // Ticks are hidden and labels are rotated -90 degrees, so each date or time string runs
          // vertically under its column.
          val xAxis = bottomAxis(
            tickLength = 0.dp,
            valueFormatter = axisValueFormatter,
            labelRotationDegrees = -90f
          )
          val yAxis = startAxis(
            valueFormatter = startAxisValueFormatter
          )
          // A zero-length tween makes both model diffs and auto-scroll jump with no animation.
          val animation = tween<Float>(durationMillis = 0)
          // The chart opens scrolled to its highest index and jumps back to the end whenever the
          // model gains entries.
          val scroll = rememberChartScrollSpec(
            initialScroll = InitialScroll.End,
            autoScrollCondition = AutoScrollCondition.OnModelSizeIncreased,
            autoScrollAnimationSpec = animation
          )
          // Landscape puts the chart beside a legend with one chip per row that scrolls
          // vertically. Portrait puts a horizontally scrolling legend, at most two chips per
          // column, above the chart.
          if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
              Chart(
                chart = chart,
                chartModelProducer = modelProducer,
                modifier = Modifier
                  .fillMaxHeight()
                  .weight(1f),
                startAxis = yAxis,
                bottomAxis = xAxis,
                chartScrollSpec = scroll,
                diffAnimationSpec = animation,
                autoScaleUp = AutoScaleUp.None,
              )
              VerticalDivider()
              FlowRow(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                maxItemsInEachRow = 1
              ) {
                for (serial in serials)
                  LegendItem(
                    selectedSerials = displaySerials,
                    state = state,
                    colors = colors,
                    serial = serial
                  )
              }
            }
          else
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
              FlowColumn(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                maxItemsInEachColumn = 2
              ) {
                for (serial in serials)
                  LegendItem(
                    selectedSerials = displaySerials,
                    state = state,
                    colors = colors,
                    serial = serial
                  )
              }
              HorizontalDivider()
              // Uses the same chart, model and scroll spec as landscape, but passes no startAxis,
              // so the portrait chart has no vertical axis.
              Chart(
                chart = chart,
                chartModelProducer = modelProducer,
                modifier = Modifier
                  .fillMaxWidth()
                  .weight(1f),
                bottomAxis = xAxis,
                chartScrollSpec = scroll,
                diffAnimationSpec = animation,
                autoScaleUp = AutoScaleUp.None,
              )
            }
        }
      }

      is ProgressState.Indeterminate -> {
        // Indeterminate progress has no value to show, so the ring just spins.
        CircularProgressIndicator(
          modifier = Modifier.align(Alignment.Center),
          strokeCap = StrokeCap.Round,
        )
      }

      is ProgressState.Progress -> {
        // Eases from the previous progress value to the new one over 1.5 s, so step-wise updates
        // appear as a smooth fill. The indicator reads the value as a 0..1 fraction.
        val progressAnimation by animateFloatAsState(
          targetValue = history.value,
          animationSpec = tween(
            durationMillis = 1500,
            easing = FastOutSlowInEasing
          ),
          label = ""
        )
        CircularProgressIndicator(
          progress = { progressAnimation },
          modifier = Modifier.align(Alignment.Center),
          strokeCap = StrokeCap.Round,
        )
      }

      else -> Unit
    }
  }
}

/**
 * Legend chip that both reads and writes the shared selection; a click toggles this serial in or
 * out. A new list is assigned rather than mutated in place, so the MutableState gets a new value
 * and Display's remembered displays recompute. The leading dot uses the same color map as the
 * chart, so colors[serial]!! holds for every legend serial.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LegendItem(
  selectedSerials: MutableState<List<String>>,
  state: HostHistoryContract.State.Display,
  colors: Map<String, Color>,
  serial: String
) = FilterChip(
  selected = serial in selectedSerials.value,
  onClick = {
    val toggled = selectedSerials.value.toMutableList()
    if (serial in selectedSerials.value) toggled.remove(serial) else toggled.add(serial)
    selectedSerials.value = toggled
  },
  label = {
    Column {
      // Shows the first matching name from state.bleNames, or the serial itself when no name
      // matches.
      Text(
        text = state.bleNames.firstOrNull { it.serial == serial }?.name
          ?: serial
      )
      // The serial is always shown underneath at medium alpha, so a chip with no known name shows
      // the serial twice.
      Text(
        text = serial,
        style = MaterialTheme.typography.bodySmall.copy(color = LocalTextStyle.current.color.copy(alpha = ContentAlpha.medium))
      )
    }
  },
  leadingIcon = {
    Surface(
      modifier = Modifier.size(28.dp),
      shape = CircleShape,
      color = colors[serial]!!,
    ) {
    }
  }
)

/**
 * Shows a fixed error message centered in a full-width box that is twice as wide as it is high.
 */
@Composable
private fun Exception() {
  Box(
    modifier = Modifier
      .padding(8.dp)
      .fillMaxWidth()
      .aspectRatio(2F),
    contentAlignment = Alignment.TopStart,
  ) {
    Text(
      text = "Во время загрузки произошла ошибка",
      modifier = Modifier.align(Alignment.Center),
      textAlign = TextAlign.Center,
    )
  }
}

/**
 * Every entry has alpha byte FF, so legend dots and columns are drawn fully opaque.
 */
val colorsStack = listOf(
  Color(0xFF2F4F4F),
  Color(0xFF7F0000),
  Color(0xFFFF0000),
  Color(0xFFFFD700),
  Color(0xFFA9A9A9),
  Color(0xFF00FA9A),
  Color(0xFF00FFFF),
  Color(0xFFF0E68C),
  Color(0xFF00BFFF),
  Color(0xFF0000FF),
  Color(0xFFF08080),
  Color(0xFFADFF2F),
  Color(0xFFFF00FF),
  Color(0xFF4169E1),
  Color(0xFFFF1493),
  Color(0xFFEE82EE),
  Color(0xFF2F4F4F),
  Color(0xFF7F0000),
  Color(0xFFFF0000),
  Color(0xFFFFD700),
  Color(0xFFA9A9A9),
  Color(0xFF00FA9A),
  Color(0xFF00FFFF),
  Color(0xFFF0E68C),
  Color(0xFF00BFFF),
  Color(0xFF0000FF),
  Color(0xFFF08080),
  Color(0xFFADFF2F),
  Color(0xFFFF00FF),
  Color(0xFF4169E1),
  Color(0xFFFF1493),
  Color(0xFFEE82EE),
  Color(0xFF2F4F4F),
  Color(0xFF7F0000),
  Color(0xFFFF0000),
  Color(0xFFFFD700),
  Color(0xFFA9A9A9),
  Color(0xFF00FA9A),
  Color(0xFF00FFFF),
  Color(0xFFF0E68C),
  Color(0xFF00BFFF),
  Color(0xFF0000FF),
  Color(0xFFF08080),
  Color(0xFFADFF2F),
  Color(0xFFFF00FF),
  Color(0xFF4169E1),
  Color(0xFFFF1493),
  Color(0xFFEE82EE),
  Color(0xFF2F4F4F),
  Color(0xFF7F0000),
  Color(0xFFFF0000),
  Color(0xFFFFD700),
  Color(0xFFA9A9A9),
  Color(0xFF00FA9A),
  Color(0xFF00FFFF),
  Color(0xFFF0E68C),
  Color(0xFF00BFFF),
  Color(0xFF0000FF),
  Color(0xFFF08080),
  Color(0xFFADFF2F),
  Color(0xFFFF00FF),
  Color(0xFF4169E1),
  Color(0xFFFF1493),
  Color(0xFFEE82EE),
)
