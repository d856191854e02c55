/*
 * Converts domain Ble devices into their BleView counterparts for the UI layer. The when branches
 * on each Ble subtype and copies info and version unchanged. It translates the transmit-power enum
 * through the injected TxMapper and rebuilds each subtype's own state object field by field.
 * BleViewMapper performs the reverse direction.
 */
package llc.arma.ble.app.ui.mapper

import javax.inject.Inject
import llc.arma.ble.app.ui.model.BleView
import llc.arma.ble.domain.model.Ble

class BleMapper @Inject constructor(private val txMapper: TxMapper) : Mapper<Ble, BleView> {

    /**
     * Because this when is used as an expression, it must cover every Ble subtype, so adding a
     * subtype fails compilation until a branch is written here.
     */
    override fun map(input: Ble) = when (input) {
        is Ble.Beacon -> BleView.Beacon(
                info = input.info,
                state = BleView.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
        )
        is Ble.Thermometer -> BleView.Thermometer(
                info = input.info,
                state = BleView.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                thermometerState = BleView.Thermometer.ThermometerState(
                    temperature = BleView.Thermometer.ThermometerState.TemperatureState(input.thermometerState.temperature, false),
                    saveHistory = input.thermometerState.saveHistory,
                    historyInterval = input.thermometerState.historyInterval
                ),
        )

        is Ble.Accelerometer -> BleView.Accelerometer(
                info = input.info,
                state = BleView.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                accelerometerState = BleView.Accelerometer.AccelerometerState(
                    saveHistorySettings = input.accelerometerState.saveHistorySettings,
                    historyInterval = input.accelerometerState.historyInterval,
                    readInterval = input.accelerometerState.readInterval
                )
        )

        is Ble.Host -> BleView.Host(
                info = input.info,
                state = BleView.BleState(tx = txMapper.map(input.state.tx), version = input.state.version),
                hostState = BleView.Host.HostState(
                    historyInterval = input.hostState.historyInterval,
                    readInterval = input.hostState.readInterval
                )
        )
    }
}
