/*
 * Ignores its argument and always returns null, whatever the input.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal object NullContentType : (Any?) -> Void? {
    override fun invoke(value: Any?): Void? = null
}
