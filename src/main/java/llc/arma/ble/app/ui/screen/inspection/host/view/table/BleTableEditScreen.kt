/*
 * Builds the BLE table editor for one host device from a Hilt view model. It sends OnStart for the
 * serial, turns the view model's effects into navigation calls, and draws the Display, Loading or
 * Error state. A local flag swaps the Display content between the scanned-device picker and the
 * two tables. The view model's write state opens and closes the bottom sheet.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import llc.arma.ble.app.ui.common.PrimaryButton
import llc.arma.ble.app.ui.common.rememberBottomDialogState
import llc.arma.ble.domain.model.BleName

/**
 * Editor of the host's BLE table: the new table (with remove buttons) over the saved one, a
 * selector of the devices found around, and a save that shows the write in the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun BleTableEditScreen(
    deviceSerialNumber: String,
    onNavigationEvent: (BleTableEditContract.Effect.Navigation) -> Unit
) {
    // Hilt supplies the view model from the nearest ViewModelStoreOwner, so it keeps its state
    // across recompositions.
    val viewModel: BleTableEditViewModel = hiltViewModel()
    val state = viewModel.viewState.value
    val dialog = rememberBottomDialogState()
    // This flag lives on this screen, not in the view model; true shows the device picker in place
    // of the tables.
    val showSelector = remember { mutableStateOf(false) }
    // Rebuilt only when onNavigationEvent changes; the same instance serves both the system back
    // and the top bar's back icon.
    val onBack = remember(onNavigationEvent) { BleTableEditBackHandler(onNavigationEvent, showSelector) }

    // The constant key starts collection once and keeps it running through recompositions; it is
    // cancelled when the screen leaves composition.
    LaunchedEffect("effect") {
        viewModel.effect.collect(BleTableEditEffectCollector(onNavigationEvent))
    }

    // Sends OnStart once per serial; a new serial sends it again.
    LaunchedEffect(deviceSerialNumber) {
        viewModel.setEvent(BleTableEditContract.Event.OnStart(deviceSerialNumber))
    }

    // The sheet opens while a write stage is set and closes when it is cleared; its content reads
    // the state itself, so it follows the stages.
    val writing = state is BleTableEditContract.State.Display && state.writeState != null
    // Keyed on the flag rather than the state, so the sheet is shown once per write and not again
    // at each stage change.
    LaunchedEffect(writing) {
        if (writing) dialog.show {
            // Reads the latest state instead of the captured one, because the sheet content keeps
            // drawing after this effect has run.
            val current = viewModel.viewState.value
            if (current is BleTableEditContract.State.Display && current.writeState != null)
                Write(state = current.writeState, onEvent = viewModel::setEvent)
        } else dialog.hideBottomDialog()
    }

    BackHandler(onBack = onBack)

    Column {
        TopAppBar(
            title = { Text("Таблица BLE ID") },
            navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsBleTableEditScreen.backIcon) },
            actions = {
                IconButton(
                    onClick = remember { ShowSelectorHandler(showSelector) },
                    content = ComposableSingletonsBleTableEditScreen.addIcon
                )
            }
        )
        when (state) {
            is BleTableEditContract.State.Display ->
                if (showSelector.value) {
                    // The serials of the new table are passed as the selected list, so the picker
                    // can tell which scanned devices are already in it.
                    val row = BleSelectorRow(
                        items = state.bleAround,
                        onAddBle = { BleAddEvent(viewModel, BleName(it.serial, it.name))() },
                        selected = state.newTable.map { it.serial }
                    )
                    LazyColumn {
                        // One item per scanned device, keyed through each device's serial.
                        items(
                            count = state.bleAround.size,
                            key = BleSelectorKey({ it.serial }, state.bleAround),
                            contentType = BleSelectorContentType(BleSelectorNullContentType(), state.bleAround)
                        ) { index -> with(row) { invoke(index) } }
                    }
                } else Column {
                    // Weight 1 gives the list the leftover height, which keeps the save button
                    // below it on screen.
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        item(content = ComposableSingletonsBleTableEditScreen.newBleHeader)
                        items(
                            count = state.newTable.size,
                            key = BleTableEditKey({ it.serial }, state.newTable),
                            contentType = BleTableEditNullContentType()
                        ) { index ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(modifier = Modifier.weight(1f)) { SelectBleItem(state.newTable[index]) }
                                // The remove button sends the same BleAddEvent the picker uses,
                                // built from this row's entry.
                                IconButton(
                                    onClick = BleAddEvent(viewModel, state.newTable[index]),
                                    content = ComposableSingletonsBleTableEditScreen.removeIcon
                                )
                            }
                        }
                        item(content = ComposableSingletonsBleTableEditScreen.savedBleHeader)
                        // The saved table is read only, with no keys and no remove buttons.
                        items(state.savedBleTable.size) { index -> SelectBleItem(state.savedBleTable[index]) }
                    }
                    PrimaryButton(text = "Сохранить") {
                        // Only asks for a write preview; the sheet opens when the view model later
                        // sets a write state.
                        viewModel.setEvent(BleTableEditContract.Event.OnWritePreview)
                    }
                }

            is BleTableEditContract.State.Loading -> Box(modifier = Modifier.fillMaxSize()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            is BleTableEditContract.State.Error -> Box(modifier = Modifier.fillMaxSize()) {
                Text(
                    text = "Во время загрузки произошла ошибка",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
