/*
 * Converts UI BleView devices back into domain Ble objects, mirroring BleMapper. Each branch keeps
 * info and version, maps the transmit-power enum through TxViewMapper, and copies subtype settings
 * one by one. A field added to either model must therefore be copied both here and in BleMapper.
 */
package llc.arma.ble.app.ui.mapper

import javax.inject.Inject
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

class BleViewMapper @Inject constructor(private val txMapper: TxViewMapper) : Mapper<BleView, Ble> {

    /**
     * This when is an exhaustive expression, so a new BleView subtype will not compile until it
     * gets a branch here.
     */
    override fun map(input: BleView) = when (input) {
        is BleView.Beacon -> Ble.Beacon(
                info = input.info,
                state = Ble.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
        )
        is BleView.Thermometer -> Ble.Thermometer(
                info = input.info,
                state = Ble.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                thermometerState = Ble.Thermometer.ThermometerState(
                    temperature = input.thermometerState.temperature.value,
                    saveHistory = input.thermometerState.saveHistory,
                    historyInterval = input.thermometerState.historyInterval
                ),
        )

        is BleView.Accelerometer -> Ble.Accelerometer(
                info = input.info,
                state = Ble.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                accelerometerState = Ble.Accelerometer.AccelerometerState(
                    saveHistorySettings = input.accelerometerState.saveHistory,
                    historyInterval = input.accelerometerState.historyInterval,
                    readInterval = input.accelerometerState.readInterval
                )
        )

        is BleView.Host -> Ble.Host(
                info = input.info,
                state = Ble.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                hostState = Ble.Host.HostState(
                    historyInterval = input.hostState.historyInterval,
                    readInterval = input.hostState.readInterval
                )
        )
    }
}
