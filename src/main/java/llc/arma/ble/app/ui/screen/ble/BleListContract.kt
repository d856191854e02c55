/*
 * Declares the state, user events and one-off effects of a screen that lists BLE devices and
 * filters and sorts them. Events carry user input, State holds what is shown, and Effect holds
 * actions such as opening the filter or navigating.
 */
package llc.arma.ble.app.ui.screen.ble

import kotlin.ranges.ClosedFloatingPointRange
import llc.arma.ble.app.ui.common.ViewEvent
import llc.arma.ble.app.ui.common.ViewSideEffect
import llc.arma.ble.app.ui.common.ViewState
import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.model.ConnectedBleInfo

class BleListContract {

    /**
     * Connected devices are kept in their own list, apart from the other devices, with the active
     * filter alongside.
     */
    data class State(
        val connectedBleList: List<ConnectedBleInfo>,
        val bleList: List<BleInfo>,
        val bleFilter: BleFilter
    ) : ViewState

    sealed class Event : ViewEvent {
        data object OnShowFilter : Event()
        data object OnHideFilter : Event()

        data class OnSortFieldChanged(val field: BleFilter.Field) : Event()
        data class OnSortOrderChanged(val order: BleFilter.Order) : Event()

        /**
         * The type is nullable, so this event may carry no type.
         */
        data class OnTypeChanged(val type: BleInfo.Type?) : Event()
        /**
         * Both ends of these float ranges are inclusive.
         */
        data class OnBatteryRangeChanged(val battery: ClosedFloatingPointRange<Float>) : Event()
        data class OnRssiRangeChanged(val rssi: ClosedFloatingPointRange<Float>) : Event()
        data class OnMacFilterChanged(val mac: String) : Event()
        data class OnNameFilterChanged(val name: String) : Event()
        data object OnResetFilter : Event()

        data class OnConnectToBle(val bleAddress: String) : Event()
    }

    sealed class Effect : ViewSideEffect {
        object ShowFilter : Effect()
        object HideFilter : Effect()

        /**
         * Navigation effects form their own sealed branch, so a when over Effect can match every
         * navigation in one case.
         */
        sealed class Navigation : Effect() {
            data class NavigateToBle(val serial: String) : Navigation()
        }
    }
}
