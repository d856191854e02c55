/*
 * Turns a list index into an item key by applying the key function to the range at that index.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal class ItemKeyLookup(
    private val items: List<RotationStatisticContract.State.Display.RotationRange>,
    private val itemKey: (RotationStatisticContract.State.Display.RotationRange) -> Any
) : (Int) -> Any {
    override fun invoke(index: Int): Any = itemKey(items[index])
}
