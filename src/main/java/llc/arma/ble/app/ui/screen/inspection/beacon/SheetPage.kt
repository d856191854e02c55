/*
 * Lists the beacon screen's two sheet pages: write and power editing.
 */
package llc.arma.ble.app.ui.screen.inspection.beacon

enum class SheetPage {
    WRITE, POWER_EDIT
}
