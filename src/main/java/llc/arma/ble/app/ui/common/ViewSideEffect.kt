package llc.arma.ble.app.ui.common

/**
 * Declares no members, so any type can implement it without adding code.
 */
interface ViewSideEffect
