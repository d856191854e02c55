/*
 * Draws the BLE list filter as a scrolling column of text fields, three dropdown menus, two range
 * sliders and reset and done buttons. The only local state is three remembered open flags, one per
 * menu. They are read and written through the small getter and setter pairs at the bottom, which
 * the menu helper classes in this package also call. Every edit becomes a BleListContract event,
 * and every shown value is read from the bleFilter argument.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.SecondaryButton
import llc.arma.ble.app.ui.screen.locale.getLocalized
import llc.arma.ble.domain.model.BleFilter

/**
 * The list's filter sheet. It shows bleFilter as given and only sends events; every change comes
 * back through the view model's state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Filter(
    bleFilter: BleFilter,
    onEvent: (BleListContract.Event) -> Unit
) {
    // Open flags of the sort field, sort order and type menus, read and written by the menu
    // pieces through the getters and setters below.
    val fieldMenuState = remember { mutableStateOf(false) }
    val orderMenuState = remember { mutableStateOf(false) }
    val typeMenuState = remember { mutableStateOf(false) }

    // Scroll comes before padding, so the 16 dp inset scrolls along with the content.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = "Фильтр",
            style = MaterialTheme.typography.titleLarge
        )
        // Each keystroke sends OnNameFilterChanged. The field shows the new text only once the
        // view model writes it back into bleFilter.name.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = bleFilter.name,
            onValueChange = { onEvent(BleListContract.Event.OnNameFilterChanged(it)) },
            label = { Text("Имя") },
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = ClearNameFilterAction(onEvent)) {
                    Icon(imageVector = Icons.Rounded.Clear, contentDescription = null)
                }
            }
        )
        // Same pattern as the name field, but for the MAC text, sending OnMacFilterChanged.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = bleFilter.mac,
            onValueChange = { onEvent(BleListContract.Event.OnMacFilterChanged(it)) },
            label = { Text("MAC") },
            singleLine = true,
            trailingIcon = {
                IconButton(onClick = ClearMacFilterAction(onEvent)) {
                    Icon(imageVector = Icons.Rounded.Clear, contentDescription = null)
                }
            }
        )
        // Tapping the anchor toggles the flag through setTypeMenuExpanded, and both the box and
        // the menu read it through typeMenuExpanded.
        ExposedDropdownMenuBox(
            expanded = typeMenuExpanded(typeMenuState),
            onExpandedChange = { setTypeMenuExpanded(typeMenuState, it) }
        ) {
            // The anchor is read-only and shows the localized current type, so onValueChange gets
            // the shared no-op object instead of a new lambda.
            OutlinedTextField(
                modifier = Modifier
                    .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                    .fillMaxWidth(),
                readOnly = true,
                value = bleFilter.bleType.getLocalized(),
                onValueChange = TypeSelectionNoOp,
                label = { Text("Тип") },
                trailingIcon = { TypeMenuTrailingIcon(typeMenuState)() }
            )
            // Dismissing the menu, for example by tapping outside it, calls TypeMenuCollapse,
            // which can only set the flag to false.
            ExposedDropdownMenu(
                expanded = typeMenuExpanded(typeMenuState),
                onDismissRequest = TypeMenuCollapse(typeMenuState)
            ) {
                // The items receive onEvent to report a choice, plus the same flag that the box
                // reads.
                FilterTypeMenuItems(onEvent, typeMenuState)
            }
        }
        // Sort field and sort order sit side by side, and each box takes half the row through
        // weight(1f).
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            ExposedDropdownMenuBox(
                modifier = Modifier.weight(1f),
                expanded = fieldMenuExpanded(fieldMenuState),
                onExpandedChange = { setFieldMenuExpanded(fieldMenuState, it) }
            ) {
                OutlinedTextField(
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable),
                    readOnly = true,
                    value = bleFilter.sortField.getLocalized(),
                    onValueChange = FieldSelectionNoOp,
                    label = { Text("Сортировка") },
                    trailingIcon = { FieldMenuTrailingIcon(fieldMenuState)() }
                )
                // Dismissal closes only the field menu; the order and type flags are untouched.
                ExposedDropdownMenu(
                    expanded = fieldMenuExpanded(fieldMenuState),
                    onDismissRequest = FieldMenuCollapse(fieldMenuState)
                ) {
                    // with(...) { invoke() } simply calls invoke on a FieldMenuItems built anew on
                    // each composition, which holds the same flag the box reads.
                    with(FieldMenuItems(onEvent, fieldMenuState)) { invoke() }
                }
            }
            // The order menu mirrors the field menu but keeps its own flag, so opening one leaves
            // the other as it was.
            ExposedDropdownMenuBox(
                modifier = Modifier.weight(1f),
                expanded = orderMenuExpanded(orderMenuState),
                onExpandedChange = { setOrderMenuExpanded(orderMenuState, it) }
            ) {
                OutlinedTextField(
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable),
                    readOnly = true,
                    value = bleFilter.sortOrder.getLocalized(),
                    onValueChange = OrderSelectionNoOp,
                    label = { Text("Порядок") },
                    trailingIcon = { OrderMenuTrailingIcon(orderMenuState)() }
                )
                ExposedDropdownMenu(
                    expanded = orderMenuExpanded(orderMenuState),
                    onDismissRequest = OrderMenuCollapse(orderMenuState)
                ) {
                    with(OrderMenuItems(onEvent, orderMenuState)) { invoke() }
                }
            }
        }
        // Bounds are rounded only for display, and the event still carries the slider's raw
        // floats. For example, 12.6 and 87.2 show as "13 – 87 %".
        Text(
            text = "Заряд батареи: ${bleFilter.battery.start.roundToInt()} – " +
                    "${bleFilter.battery.endInclusive.roundToInt()} %"
        )
        // The slider bounds are those of the default filter, which lets everything through.
        RangeSlider(
            value = bleFilter.battery,
            onValueChange = { onEvent(BleListContract.Event.OnBatteryRangeChanged(it)) },
            valueRange = BleFilter().battery
        )
        Text(
            text = "Мощность сигнала: ${bleFilter.rssi.start.roundToInt()} – " +
                    "${bleFilter.rssi.endInclusive.roundToInt()} dBm"
        )
        // Works like the battery slider: its bounds come from a fresh default BleFilter, and it
        // sends OnRssiRangeChanged on every drag step.
        RangeSlider(
            value = bleFilter.rssi,
            onValueChange = { onEvent(BleListContract.Event.OnRssiRangeChanged(it)) },
            valueRange = BleFilter().rssi
        )
        // Reset only sends OnResetFilter; the controls change once the view model supplies a new
        // bleFilter.
        SecondaryButton(
            text = "Сбросить",
            onClick = { onEvent(BleListContract.Event.OnResetFilter) }
        )
        // Done only sends OnHideFilter, and closing the sheet is left to the view model's
        // handling.
        PrimaryButton(
            text = "Готово",
            onClick = { onEvent(BleListContract.Event.OnHideFilter) }
        )
    }
}

/**
 * Each accessor pair reads or writes only the MutableState it is given, so which menu it affects
 * depends solely on the state passed in.
 */
internal fun fieldMenuExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

internal fun setFieldMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    // Writing the value recomposes every reader of this flag, including the box, the menu and the
    // trailing arrow.
    expanded.value = value
}

/**
 * Same as the field pair, but used by the order menu.
 */
internal fun orderMenuExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

internal fun setOrderMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

internal fun typeMenuExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

/**
 * Called from the box's onExpandedChange with the toggled value, and from TypeMenuCollapse with
 * false.
 */
internal fun setTypeMenuExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}
