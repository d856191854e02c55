/*
 * Models the BLE devices the app handles as a sealed hierarchy. Each variant (Host, Beacon,
 * Accelerometer, Thermometer) inherits mutable info and state from the base and, except Beacon,
 * adds an immutable snapshot of its own settings. Each variant has a WriteRequest class with every
 * field nullable, so one request can carry any subset of the settings. Nested point classes hold
 * the history, realtime and spectrum samples that belong to each device type.
 */
package llc.arma.ble.domain.model

import llc.arma.ble.data.repository.BleRepositoryImpl
import llc.arma.ble.domain.usecase.AccelScale
import llc.arma.ble.domain.usecase.AccelViewMode

/**
 * Both properties are var, so code holding a device object can swap its info or state in place
 * while the variant-specific state stays fixed.
 */
sealed class Ble(
    var info: BleInfo,
    var state: BleState,
) {
    class Host(
        info: BleInfo,
        state: BleState,
        val hostState: HostState,
    ) : Ble(info, state) {
        /**
         * Unlike the other history points, the sample value is kept as a list of strings alongside
         * a hit flag.
         */
        class HistoryPoint(
            val date: Long,
            val hit: Boolean,
            val value: List<String>,
        )

        data class HostState(
            val historyInterval: Long,
            val readInterval: Long,
        )

        /**
         * Each field is nullable independently, so a request may set only the transmit power, only
         * an interval, or any mix of them.
         */
        data class WriteRequest(
            val tx: BleState.TX?,
            val interval: Long?,
            val readInterval: Long?,
        )
    }

    class Beacon(
        info: BleInfo,
        state: BleState,
    ) : Ble(info, state) {
        data class WriteRequest(
            val tx: BleState.TX?,
        )
    }

    class Accelerometer(
        info: BleInfo,
        state: BleState,
        val accelerometerState: AccelerometerState,
    ) : Ble(info, state) {

        data class WriteRequest(
            val tx: BleState.TX?,
            val saveHistorySettings: HistorySettings?,
            val historyInterval: Long?,
            val readInterval: Long?,
        )

        data class AccelerometerState(
            val saveHistorySettings: HistorySettings,
            val historyInterval: Long,
            val readInterval: Long,
        )

        /**
         * Being sealed, a when over these settings must handle both Disabled, a singleton with no
         * data, and Enabled with its scale, view mode and detailed flag.
         */
        sealed class HistorySettings {
            data object Disabled : HistorySettings()
            data class Enabled(
                val scale: AccelScale,
                val mode: AccelViewMode,
                val detailed: Boolean,
            ) : HistorySettings()
        }

        /**
         * Rotation stores a Long value while the other kinds store floats, so consumers have to
         * branch on the subtype before reading values.
         */
        sealed class HistoryPoint {
            class Acceleration(
                val date: Long,
                val x: Float,
                val y: Float,
                val z: Float,
            ) : HistoryPoint()

            class Angle(
                val date: Long,
                val x: Float,
                val y: Float,
                val z: Float,
            ) : HistoryPoint()

            class Rotation(
                val date: Long,
                val value: Long,
            ) : HistoryPoint()

            class Vibration(
                val date: Long,
                val value: Float,
            ) : HistoryPoint()
        }

        /**
         * As data classes, realtime points compare by value, so two readings with equal fields are
         * equal.
         */
        sealed class RealtimePoint {
            data class Common(
                val x: Float,
                val y: Float,
                val z: Float,
            ) : RealtimePoint()

            data class Angle(
                val x: Float,
                val y: Float,
                val z: Float,
            ) : RealtimePoint()

            data class Rotation(
                val angle: Float,
                val speed: Float,
                val turnovers: Int,
            ) : RealtimePoint()

            data class Vibration(
                val value: Float,
            ) : RealtimePoint()
        }

        class SpectrePoint(
            val frequency: Long,
            val value: Float,
        )
    }

    class Thermometer(
        info: BleInfo,
        state: BleState,
        val thermometerState: ThermometerState,
    ) : Ble(info, state) {

        data class WriteRequest(
            val tx: BleState.TX?,
            val saveHistory: Boolean?,
            val historyInterval: Long?,
        )

        data class ThermometerState(
            val temperature: Float,
            val saveHistory: Boolean,
            val historyInterval: Long,
        )

        class HistoryPoint(
            val date: Long,
            val value: Float,
        )
    }

    data class BleState(
        val tx: TX,
        val version: BleRepositoryImpl.Version,
    ) {
        /**
         * Entries are declared in ascending order of the number in their names, so ordinal order
         * follows that order.
         */
        enum class TX {
            MINUS_40,
            MINUS_20,
            MINUS_16,
            MINUS_12,
            MINUS_8,
            MINUS_4,
            ZERO,
            PLUS_3,
            PLUS_4;

            /**
             * An empty companion lets extension functions be declared on TX.Companion and called
             * as TX.something.
             */
            companion object
        }
    }
}
