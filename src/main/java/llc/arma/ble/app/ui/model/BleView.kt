/*
 * Holds Compose-observable view state for BLE devices. Each BleView subclass pairs a device's
 * BleInfo with a shared BleState (transmit power and version) plus, for Host, Thermometer and
 * Accelerometer, a type-specific state block. The var fields are backed by mutableStateOf or
 * mutableLongStateOf, so assigning them recomposes any composable that reads them. The info, the
 * version and the state references themselves are fixed at construction.
 */
package llc.arma.ble.app.ui.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import llc.arma.ble.data.repository.BleRepositoryImpl
import llc.arma.ble.domain.model.Ble
import llc.arma.ble.domain.model.BleInfo

sealed class BleView(val info: BleInfo) {
    class BleState(
        tx: TX,
        val version: BleRepositoryImpl.Version
    ) {
        /**
         * The constructor parameter only seeds the observable property; later writes replace the
         * enum constant and notify readers.
         */
        var tx by mutableStateOf(tx)

        /**
         * Each constant carries its signed level in value, for example MINUS_8 has value -8.
         */
        enum class TX(val value: Int) {
            MINUS_40(-40),
            MINUS_20(-20),
            MINUS_16(-16),
            MINUS_12(-12),
            MINUS_8(-8),
            MINUS_4(-4),
            ZERO(0),
            PLUS_3(3),
            PLUS_4(4);

            // Maps each level to a display percentage that rises with power but not linearly: ZERO
            // gives 40 while PLUS_3 gives 80. The when is exhaustive, so a new constant will not
            // compile until it gets a percentage.
            val powerPercentage
                get() = when (this) {
                    MINUS_40 -> 1
                    MINUS_20 -> 5
                    MINUS_16 -> 7
                    MINUS_12 -> 10
                    MINUS_8 -> 16
                    MINUS_4 -> 20
                    ZERO -> 40
                    PLUS_3 -> 80
                    PLUS_4 -> 100
                }
        }
    }

    class Beacon(
        info: BleInfo,
        val state: BleState
    ) : BleView(info)

    class Host(
        info: BleInfo,
        val state: BleState,
        val hostState: HostState
    ) : BleView(info) {
        class HostState(
            historyInterval: Long,
            readInterval: Long
        ) {
            var historyInterval by mutableLongStateOf(historyInterval)
            var readInterval by mutableLongStateOf(readInterval)
        }
    }

    class Thermometer(
        info: BleInfo,
        val state: BleState,
        val thermometerState: ThermometerState
    ) : BleView(info) {
        class ThermometerState(
            temperature: TemperatureState,
            saveHistory: Boolean,
            historyInterval: Long
        ) {
            var temperature by mutableStateOf(temperature)
            var saveHistory by mutableStateOf(saveHistory)
            var historyInterval by mutableLongStateOf(historyInterval)

            /**
             * Has no mutable fields, so an update means assigning a new instance to temperature,
             * and that assignment is what notifies readers.
             */
            class TemperatureState(
                val value: Float,
                val loading: Boolean
            )
        }
    }

    class Accelerometer(
        info: BleInfo,
        val state: BleState,
        val accelerometerState: AccelerometerState
    ) : BleView(info) {
        class AccelerometerState(
            saveHistorySettings: Ble.Accelerometer.HistorySettings,
            historyInterval: Long,
            readInterval: Long
        ) {
            /**
             * Despite the flag-like name, this holds a Ble.Accelerometer.HistorySettings value
             * rather than a Boolean.
             */
            var saveHistory by mutableStateOf(saveHistorySettings)
            var historyInterval by mutableLongStateOf(historyInterval)
            var readInterval by mutableLongStateOf(readInterval)
        }
    }
}
