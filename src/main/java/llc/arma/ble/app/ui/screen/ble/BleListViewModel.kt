/*
 * Drives the BLE device list screen by merging two streams into one State: each list from the scan
 * flow replaces bleList, and each filter from the filter flow replaces bleFilter. User events
 * arrive through handleEvents and go to overloaded reduce functions chosen by event type. Each
 * reduce either emits a one-shot effect (navigation, show or hide the filter) or copies the
 * current filter with one field changed, writes it to state and persists it through saveFilter in
 * a coroutine. Most filter edits update state at once; the RSSI and battery edits only persist, so
 * they reach state only through the filter flow.
 */
package llc.arma.ble.app.ui.screen.ble

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import llc.arma.ble.app.ui.common.BaseViewModel
import llc.arma.ble.app.ui.screen.ble.BleListContract.Effect
import llc.arma.ble.app.ui.screen.ble.BleListContract.Event
import llc.arma.ble.app.ui.screen.ble.BleListContract.State
import llc.arma.ble.domain.Result
import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.GetBleAroundFlow
import llc.arma.ble.domain.usecase.filter.GetFilterFlow
import llc.arma.ble.domain.usecase.filter.SaveFilter

class BleListViewModel @Inject constructor(
    private val getFilterFlow: GetFilterFlow,
    private val saveFilter: SaveFilter,
    getBleAroundFlow: GetBleAroundFlow,
) : BaseViewModel<State, Event, Effect>() {

    init {
        viewModelScope.launch {
            // getBleAroundFlow is called once, here; its result holds either a Failure or the
            // device flow itself, so value is checked before anything is collected.
            val result = getBleAroundFlow()
            // A failure result leaves the device list empty; the filter collection below still
            // starts.
            val flow = when (val value = result.value) {
                is Result.Failure<*> -> {
                    emptyFlow<List<BleInfo>>()
                }

                else -> value as Flow<List<BleInfo>>
            }
            // Every scan emission also clears connectedBleList, so that list stays empty for as
            // long as this ViewModel lives.
            flow.onEach { data ->
                setState {
                    copy(
                        connectedBleList = emptyList(),
                        bleList = data
                    )
                }
            }.launchIn(viewModelScope)
            // Collected in this launch's own scope, after the scan flow was obtained.
            getFilterFlow().onEach { newFilter ->
                setState { copy(bleFilter = newFilter) }
            }.launchIn(this)
        }
    }

    /**
     * This is what the screen shows before either flow emits: no devices and a default filter.
     */
    override fun setInitialState(): State = State(
        connectedBleList = emptyList(),
        bleList = emptyList(),
        bleFilter = BleFilter(),
    )

    /**
     * Each branch passes the viewState.value snapshot taken at dispatch; the reducers build the
     * new filter from that snapshot rather than from the setState receiver, so the filter written
     * to state and the one saved are the same.
     */
    override fun handleEvents(event: Event) {
        when (event) {
            is Event.OnConnectToBle -> reduce(viewState.value, event)
            is Event.OnHideFilter -> reduce(viewState.value, event)
            is Event.OnMacFilterChanged -> reduce(viewState.value, event)
            is Event.OnNameFilterChanged -> reduce(viewState.value, event)
            is Event.OnResetFilter -> reduce(viewState.value, event)
            is Event.OnRssiRangeChanged -> reduce(viewState.value, event)
            is Event.OnShowFilter -> reduce(viewState.value, event)
            is Event.OnTypeChanged -> reduce(viewState.value, event)
            is Event.OnBatteryRangeChanged -> reduce(viewState.value, event)
            is Event.OnSortFieldChanged -> reduce(viewState.value, event)
            is Event.OnSortOrderChanged -> reduce(viewState.value, event)
        }
    }

    private fun reduce(state: State, event: Event.OnConnectToBle) {
        // Only the address is forwarded; the state snapshot is not read.
        setEffect { Effect.Navigation.NavigateToBle(event.bleAddress) }
    }

    private fun reduce(state: State, event: Event.OnHideFilter) {
        setEffect { Effect.HideFilter }
    }

    /**
     * Example: with a snapshot filter of name "a" and mac "" and an event mac of "11", both state
     * and storage get name "a" and mac "11", with every other field kept from the snapshot.
     */
    private fun reduce(state: State, event: Event.OnMacFilterChanged) {
        setState {
            copy(bleFilter = state.bleFilter.copy(mac = event.mac))
        }

        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(mac = event.mac))
        }
    }

    private fun reduce(state: State, event: Event.OnSortOrderChanged) {
        setState {
            copy(bleFilter = state.bleFilter.copy(sortOrder = event.order))
        }

        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(sortOrder = event.order))
        }
    }
    private fun reduce(state: State, event: Event.OnSortFieldChanged) {
        setState {
            copy(bleFilter = state.bleFilter.copy(sortField = event.field))
        }

        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(sortField = event.field))
        }
    }

    private fun reduce(state: State, event: Event.OnNameFilterChanged) {
        setState {
            copy(bleFilter = state.bleFilter.copy(name = event.name))
        }

        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(name = event.name))
        }
    }

    /**
     * Defaults are written to state at once, but the HideFilter effect is sent only after
     * saveFilter returns.
     */
    private fun reduce(state: State, event: Event.OnResetFilter) {
        setState {
            copy(bleFilter = BleFilter())
        }

        viewModelScope.launch {
            saveFilter(BleFilter())
            setEffect { Effect.HideFilter }
        }
    }

    /**
     * There is no setState here, so the displayed RSSI range changes only when getFilterFlow next
     * emits.
     */
    private fun reduce(state: State, event: Event.OnRssiRangeChanged) {
        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(rssi = event.rssi))
        }
    }

    /**
     * As with RSSI, the battery range reaches state only through the filter flow.
     */
    private fun reduce(state: State, event: Event.OnBatteryRangeChanged) {
        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(battery = event.battery))
        }
    }

    private fun reduce(state: State, event: Event.OnTypeChanged) {
        setState { copy(bleFilter = state.bleFilter.copy(bleType = event.type)) }

        viewModelScope.launch {
            saveFilter(state.bleFilter.copy(bleType = event.type))
        }
    }

    private fun reduce(state: State, event: Event.OnShowFilter) {
        setEffect { Effect.ShowFilter }
    }
}
