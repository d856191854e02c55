package llc.arma.ble.domain.repository

import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.model.BleFilter

/**
 * Readers observe the stored filter through getFilterFlow rather than a one-off read. It emits null
 * while no readable filter is saved; GetFilterFlow turns that into the default BleFilter.
 */
interface SettingsRepository {
    suspend fun saveFilter(bleFilter: BleFilter)
    fun getFilterFlow(): Flow<BleFilter?>
}
