/*
 * Adapts an item-based key function to index lookup: key(items[index]).
 */
package llc.arma.ble.app.ui.screen.ble

private class ItemKeyOf(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
