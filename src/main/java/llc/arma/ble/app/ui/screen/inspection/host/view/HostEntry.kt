package llc.arma.ble.app.ui.screen.inspection.host.view

import com.patrykandpatrick.vico.core.entry.ChartEntry

/**
 * A chart entry
 *
 * @property localDate the record time
 * @property x the X axis value
 * @property y the Y axis value
 */
class HostEntry(
    val localDate: Long,
    override val x: Float,
    override val y: Float,
) : ChartEntry {
    /**
     * Copies localDate and x so the new entry keeps its record time; only y changes.
     */
    override fun withY(y: Float): HostEntry {
        return HostEntry(localDate, x, y)
    }
}
