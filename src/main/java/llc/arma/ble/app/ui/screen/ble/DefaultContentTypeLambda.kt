/*
 * Content-type function that ignores its item and always returns null.
 */
package llc.arma.ble.app.ui.screen.ble

private object DefaultContentTypeLambda : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? = null
}
