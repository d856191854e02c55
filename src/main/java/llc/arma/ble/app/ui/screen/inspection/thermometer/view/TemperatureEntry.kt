/*
 * A chart point that carries a localDate timestamp beside x and y. withY copies the point with a
 * new y and keeps localDate.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view

import com.patrykandpatrick.vico.core.entry.ChartEntry

class TemperatureEntry(val localDate: Long, override val x: Float, override val y: Float) :
    ChartEntry {
    override fun withY(y: Float): TemperatureEntry {
        return TemperatureEntry(
            localDate = localDate,
            x = x,
            y = y,
        )
    }
}
