package llc.arma.ble.app.ui.screen.inspection.host

/** The page the bottom sheet shows */
enum class SheetPage {
    /**
     * Ordinals follow this order, so reordering changes each value's ordinal.
     */
    WRITE, // write
    POWER_EDIT, // power edit
    INTERVAL_EDIT, // interval edit
    READ_INTERVAL_EDIT, // read interval edit
}
