/*
 * Saves device names and exposes the stored list as a Flow.
 */
package llc.arma.ble.domain.repository

import kotlinx.coroutines.flow.Flow
import llc.arma.ble.domain.model.BleName

interface BleNameRepository {
    fun getNamesFlow(): Flow<List<BleName>>
    suspend fun save(names: List<BleName>)
}
