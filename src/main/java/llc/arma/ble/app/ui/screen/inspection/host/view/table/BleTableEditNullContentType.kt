/*
 * Ignores its argument and always returns null as the content type.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table

class BleTableEditNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
