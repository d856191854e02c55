/*
 * A view model for editing which BLE devices a host's table holds. OnStart loads the host's table
 * by serial, names each serial from one reading of the names flow, and moves the state from
 * Loading to Display or Error. A loop started in init refreshes bleAround every second while the
 * state is Display. OnAddBle toggles a device in newTable, and OnWritePreview and
 * OnHideWritePreview set or clear writeState. OnWrite sends newTable to the serial stored by the
 * last OnStart and reloads the table on success; every event except OnStart is ignored unless the
 * state is Display.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.domain.usecase.AddBleToHostTable
import llc.arma.ble.domain.usecase.GetBleNamesFlow
import llc.arma.ble.domain.usecase.GetFoundBle
import llc.arma.ble.domain.usecase.GetHostBleTableBySerial

class BleTableEditViewModel @Inject constructor(
        getFoundBle: GetFoundBle,
        private val getBleNamesFlow: GetBleNamesFlow,
        private val addBleToHostTable: AddBleToHostTable,
        private val getHostBleTableBySerial: GetHostBleTableBySerial
) : BaseViewModel<BleTableEditContract.State, BleTableEditContract.Event, BleTableEditContract.Effect>() {

    /**
     * Host serial used by OnWrite, set only by OnStart; it stays empty until the first OnStart.
     */
    private var lastSerial = ""

    init {
        // Refresh the list of found devices every second while the table is displayed
        viewModelScope.launch {
            // The loop ends only when viewModelScope is cancelled, because delay suspends
            // cancellably.
            while (true) {
                // Reads a snapshot, and only bleAround is replaced, so other Display fields keep
                // their values.
                val value = viewState.value
                if(value is BleTableEditContract.State.Display){
                    setState {
                        value.copy(
                                bleAround = getFoundBle()
                        )
                    }
                }
                delay(1000)
            }
        }
    }

    override fun setInitialState() = BleTableEditContract.State.Loading

    /**
     * Each event goes to the reduce overload for its type, along with a snapshot of the current
     * state.
     */
    override fun handleEvents(event: BleTableEditContract.Event) {
        when (event) {
            is BleTableEditContract.Event.OnStart -> {
                reduce(viewState.value, event)
            }
            is BleTableEditContract.Event.OnAddBle -> {
                reduce(viewState.value, event)
            }
            is BleTableEditContract.Event.OnWritePreview -> {
                reduce(viewState.value, event)
            }
            is BleTableEditContract.Event.OnHideWritePreview -> {
                reduce(viewState.value, event)
            }
            is BleTableEditContract.Event.OnWrite -> {
                reduce(viewState.value, event)
            }
        }
    }

    /**
     * Every state written here is a copy of the snapshot taken when the event arrived, so
     * bleAround changes made during the write are replaced.
     */
    private fun reduce(state: BleTableEditContract.State, event: BleTableEditContract.Event.OnWrite) {
        (state as? BleTableEditContract.State.Display)?.let {
            viewModelScope.launch {
                setState {
                    state.copy(
                            writeState = BleTableEditContract.State.Display.WriteState.Writing(
                                    state.newTable
                            )
                    )
                }

                val result = addBleToHostTable(lastSerial, state.newTable)
                // A failed result is detected by the type of its value, and the table is then left
                // in a Failure write state.
                if (result.value is Result.Failure<*>) {

                    setState {
                        state.copy(
                                writeState = BleTableEditContract.State.Display.WriteState.Failure
                        )
                    }
                } else {
                    setState {
                        state.copy(
                                writeState = BleTableEditContract.State.Display.WriteState.Success
                        )
                    }
                    // Reloading through OnStart switches the state to Loading at once, so the
                    // Success state is replaced by the host's freshly read table.
                    setEvent(BleTableEditContract.Event.OnStart(lastSerial))
                }
            }

        }

    }

    /**
     * Setting writeState to null closes the preview or the write result.
     */
    private fun reduce(state: BleTableEditContract.State, event: BleTableEditContract.Event.OnHideWritePreview) {
        (state as? BleTableEditContract.State.Display)?.let {
            setState {
                state.copy(
                        writeState = null
                )
            }
        }
    }

    /**
     * The preview shows newTable as it is at this moment, before anything is written.
     */
    private fun reduce(state: BleTableEditContract.State, event: BleTableEditContract.Event.OnWritePreview) {
        (state as? BleTableEditContract.State.Display)?.let {
            setState {
                state.copy(
                        writeState = BleTableEditContract.State.Display.WriteState.DisplayPreview(
                                state.newTable
                        )
                )
            }
        }

    }

    private fun reduce(state: BleTableEditContract.State, event: BleTableEditContract.Event.OnAddBle) {
        (state as? BleTableEditContract.State.Display)?.let {
            // Adding works as a toggle by serial. With newTable serials [A, B], adding B leaves
            // [A], and adding C gives [A, B, C]; the filter removes every entry with that serial.
            if (state.newTable.any {
                        it.serial == event.ble.serial
                    }
            ) {
                setState {
                    state.copy(
                            newTable = state.newTable.filter { it.serial != event.ble.serial }
                    )
                }
            } else {
                setState {
                    state.copy(
                            newTable = state.newTable.toMutableList()
                                    .also { it.add(event.ble) }
                    )
                }
            }
        }
    }

    private fun reduce(state: BleTableEditContract.State, event: BleTableEditContract.Event.OnStart) {
        // The serial is stored before loading, so a later OnWrite targets this host even if
        // loading fails.
        lastSerial = event.serial
        setState {
            BleTableEditContract.State.Loading
        }

        viewModelScope.launch {
            // first() reads only the current names, so later name changes do not reach this table
            // until the next OnStart.
            val names = getBleNamesFlow().first()

            val result = getHostBleTableBySerial(event.serial)
            if (result.value is Result.Failure<*>) {
                setState {
                    BleTableEditContract.State.Error
                }
            } else {
                val table = (result.value as List<String>).map {
                    BleName(
                            serial = it,
                            name = names.firstOrNull { x ->
                                x.serial == it
                            }?.name ?: "Безымянный"
                    )
                }
                // Display starts with no nearby devices, the loaded table passed as both list
                // arguments, and no write state.
                setState { BleTableEditContract.State.Display(emptyList(), table, table, null) }
            }
        }
    }
}
