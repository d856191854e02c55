/*
 * Maps each domain repository interface to its data implementation for the singleton component.
 * Any class that asks for an interface receives the matching Impl, which Dagger builds through
 * that class's own injectable constructor.
 */
package llc.arma.ble.app.framework.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import llc.arma.ble.data.repository.BleNameRepositoryImpl
import llc.arma.ble.data.repository.BleRepositoryImpl
import llc.arma.ble.data.repository.EmailRepositoryImpl
import llc.arma.ble.data.repository.RotationsRepositoryImpl
import llc.arma.ble.data.repository.SettingsRepositoryImpl
import llc.arma.ble.data.repository.XlsxRepositoryImpl
import llc.arma.ble.domain.repository.BleNameRepository
import llc.arma.ble.domain.repository.BleRepository
import llc.arma.ble.domain.repository.EmailRepository
import llc.arma.ble.domain.repository.RotationsRepository
import llc.arma.ble.domain.repository.SettingsRepository
import llc.arma.ble.domain.repository.XlsxRepository

/**
 * Binds each domain repository to its data implementation. BleRepositoryImpl and
 * SettingsRepositoryImpl are @Singleton classes, so one instance of each is shared; the others
 * are built per injection.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryBinding {

    @Binds
    abstract fun bindBleRepository(impl: BleRepositoryImpl): BleRepository

    @Binds
    abstract fun bindBleNameRepository(impl: BleNameRepositoryImpl): BleNameRepository

    @Binds
    abstract fun bindEmailRepository(impl: EmailRepositoryImpl): EmailRepository

    @Binds
    abstract fun bindRotationsRepository(impl: RotationsRepositoryImpl): RotationsRepository

    @Binds
    abstract fun bindSettingsRepository(impl: SettingsRepositoryImpl): SettingsRepository

    @Binds
    abstract fun bindXlsxRepository(impl: XlsxRepositoryImpl): XlsxRepository
}
