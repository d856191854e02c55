package llc.arma.ble.app.ui.screen.inspection.host.view

import com.patrykandpatrick.vico.core.entry.ChartEntry

/**
 * 차트 항목
 *
 * @property localDate 기록 시각
 * @property x X축 값
 * @property y Y축 값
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
