/*
 * Realtime display modes: accelerometer data shown in a given AccelViewMode, or the Spectre view.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import llc.arma.ble.domain.usecase.AccelViewMode

sealed class RealtimeViewMode {

    data class Accel(val accelViewMode: AccelViewMode) : RealtimeViewMode()

    object Spectre : RealtimeViewMode()
}
