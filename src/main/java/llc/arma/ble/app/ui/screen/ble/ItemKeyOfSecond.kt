/*
 * Same adapter: looks up items[index], then passes it to key.
 */
package llc.arma.ble.app.ui.screen.ble

private class ItemKeyOfSecond(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
