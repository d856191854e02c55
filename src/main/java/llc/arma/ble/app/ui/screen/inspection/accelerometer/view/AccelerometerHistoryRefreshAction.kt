/*
 * Wraps a history refresh as a no-argument callback. The scale, view modes, axis and frequency are
 * fixed when the action is built. Each invocation packs them, with the device's name and serial,
 * into one refresh-history event for the view model.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import llc.arma.ble.domain.model.BleInfo
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode
import llc.arma.ble.domain.usecase.FftAxis
import llc.arma.ble.domain.usecase.FftFrequency
import llc.arma.ble.domain.usecase.FftViewMode

internal class AccelerometerHistoryRefreshAction(
    private val viewModel: AccelerometerHistoryViewModel,
    private val ble: BleInfo,
    private val accelScale: AccelScale,
    private val accelMode: AccelViewMode,
    private val fftAxis: FftAxis,
    private val fftMode: FftViewMode,
    private val frequency: FftFrequency
) : () -> Unit {
    /**
     * The device name and serial are read from ble at each call, not copied at construction.
     */
    override fun invoke() {
        viewModel.setEvent(
            AccelerometerHistoryContract.Event.OnRefreshHistory(
                ble.name,
                ble.serial,
                accelScale,
                accelMode,
                fftAxis,
                fftMode,
                frequency
            )
        )
    }
}
