/*
 * Fixed set of sheet-page identifiers that other code can switch on to choose a scale, edit, power
 * or write page.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer

enum class SheetPage {
    ACCEL_SCALE,
    SPECTRE_SCALE,
    HISTORY_MODE_EDIT,
    HISTORY_SCALE,
    HISTORY_EDIT,
    ACCEL_EDIT,
    ACCEL_REALTIME_EDIT,
    POWER,
    WRITE,
    ACCEL_MODE_EDIT,
    SPECTRE_MODE_EDIT,
    FREQUENCY_EDIT,
    AXIS_EDIT,
    FFT_MODE_EDIT,
    INTERVAL_EDIT,
    READ_INTERVAL_EDIT
}
