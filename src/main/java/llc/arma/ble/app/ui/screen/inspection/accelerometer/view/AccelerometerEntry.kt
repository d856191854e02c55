/*
 * A Vico chart entry that carries a frequency along with x and y; withY keeps the frequency and x.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import com.patrykandpatrick.vico.core.entry.ChartEntry

class AccelerometerEntry(val frequency: Long, override val x: Float, override val y: Float) : ChartEntry {
    override fun withY(y: Float): AccelerometerEntry = AccelerometerEntry(frequency, x, y)
}
