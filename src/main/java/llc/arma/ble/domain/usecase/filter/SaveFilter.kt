/*
 * Suspends while SettingsRepository stores the given filter, adding no checks or changes to the
 * value passed in.
 */
package llc.arma.ble.domain.usecase.filter

import javax.inject.Inject

import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.repository.SettingsRepository

class SaveFilter @Inject constructor(
    private val settingsRepository: SettingsRepository
) {

    suspend operator fun invoke(bleFilter: BleFilter) {
        return settingsRepository.saveFilter(bleFilter)
    }

}
