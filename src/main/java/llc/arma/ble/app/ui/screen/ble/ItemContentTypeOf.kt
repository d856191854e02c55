/*
 * Adapts an item-based content-type function to index lookup: contentType(items[index]).
 */
package llc.arma.ble.app.ui.screen.ble

private class ItemContentTypeOf(private val contentType: (Any?) -> Any?, private val items: List<Any?>):(Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
