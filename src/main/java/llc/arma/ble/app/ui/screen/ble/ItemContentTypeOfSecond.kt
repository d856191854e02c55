/*
 * Same adapter: looks up items[index], then applies contentType to it.
 */
package llc.arma.ble.app.ui.screen.ble

private class ItemContentTypeOfSecond(private val contentType: (Any?) -> Any?, private val items: List<Any?>):(Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
