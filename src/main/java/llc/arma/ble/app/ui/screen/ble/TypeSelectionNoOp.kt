/*
 * A (String) -> Unit callback that ignores every value it gets.
 */
package llc.arma.ble.app.ui.screen.ble

internal object TypeSelectionNoOp : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
