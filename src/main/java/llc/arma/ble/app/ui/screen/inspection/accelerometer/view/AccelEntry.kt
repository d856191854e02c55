/*
 * Chart entry that carries an extra localDate value; withY rebuilds the entry so localDate
 * survives changes to y.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view

import com.patrykandpatrick.vico.core.entry.ChartEntry

class AccelEntry(val localDate: Long, override val x: Float, override val y: Float) : ChartEntry {
    override fun withY(y: Float): AccelEntry {
        return AccelEntry(localDate, x, y)
    }
}
