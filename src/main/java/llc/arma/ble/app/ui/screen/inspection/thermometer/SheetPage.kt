/*
 * Enumerates four page kinds: interval, power, temperature history and write.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer

enum class SheetPage {
    INTERVAL,
    POWER,
    TEMPERATURE_HISTORY,
    WRITE
}
