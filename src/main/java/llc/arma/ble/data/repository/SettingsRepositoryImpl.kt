/*
 * Keeps one BLE filter setting as JSON text in a preferences DataStore named settings and exposes
 * it as a flow. Saving encodes the filter with kotlinx.serialization. Reading decodes each emitted
 * preferences snapshot and gives null whenever the value can't be decoded.
 */
package llc.arma.ble.data.repository

import android.app.Application
import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import llc.arma.ble.domain.model.BleFilter
import llc.arma.ble.domain.repository.SettingsRepository

@Singleton
class SettingsRepositoryImpl @Inject constructor(private val app: Application) :
    SettingsRepository {
    val FILTER = stringPreferencesKey("ble_filter")

    /**
     * The DataStore is a delegated extension on Context that is reached through app. Because the
     * class is a singleton, one holder of this delegate exists for the settings file.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

    override suspend fun saveFilter(bleFilter: BleFilter) {
        app.dataStore.edit {
            it[FILTER] = Json.encodeToString(bleFilter)
        }
    }

    override fun getFilterFlow(): Flow<BleFilter?> =
        app.dataStore.data
            .map {
                try {
                    // When the key is missing, the fallback text is decoded instead. Any decode
                    // failure is caught and printed, so the flow emits null rather than ending
                    // with an error.
                    Json.decodeFromString<BleFilter>(it[FILTER] ?: "")
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    null
                }
            }
}
