/*
 * Streams the stored filter from SettingsRepository, turning each null emission into a freshly
 * built default BleFilter.
 */
package llc.arma.ble.domain.usecase.filter

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.repository.SettingsRepository

class GetFilterFlow @Inject constructor(
    private val settingsRepository: SettingsRepository
) {

    operator fun invoke(): Flow<BleFilter> {
        return settingsRepository.getFilterFlow().map {
            // Collectors of this flow never receive null.
            it ?: BleFilter()
        }
    }

}
