/*
 * Converts device names between the domain BleName model and the BleNameEntity database rows,
 * saving a whole list in one DAO call and reading names back as a flow.
 */
package llc.arma.ble.data.repository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import llc.arma.ble.data.db.BleNameDao
import llc.arma.ble.data.model.BleNameEntity
import llc.arma.ble.domain.model.BleName
import llc.arma.ble.domain.repository.BleNameRepository

class BleNameRepositoryImpl @Inject constructor(private val bleNameDao: BleNameDao) : BleNameRepository {

    override suspend fun save(names: List<BleName>) {
        bleNameDao.save(names.map { BleNameEntity(it.serial, it.name) })
    }

    override fun getNamesFlow(): Flow<List<BleName>> {
        // Each list the DAO flow emits is converted whole, element by element, into BleName
        // values.
        return bleNameDao.getAllFlow().map { list -> list.map { BleName(it.serial, it.name) } }
    }
}
