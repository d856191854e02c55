/*
 * A singleton function object whose invocation does nothing and returns Unit.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

internal object DisplayStateNoOp : () -> Unit {
    override operator fun invoke() = Unit
}
