/*
 * Turns a list index into a content type by applying the given function to the rotation range at
 * that index.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic

internal class ItemContentTypeLookup(
    private val items: List<RotationStatisticContract.State.Display.RotationRange>,
    private val contentType: (RotationStatisticContract.State.Display.RotationRange) -> Any?
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
