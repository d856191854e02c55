package llc.arma.ble.app.framework.di

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import llc.arma.ble.data.db.AppDatabase
import llc.arma.ble.data.db.BleNameDao
import llc.arma.ble.data.db.RotationsDao

/**
 * Room database and its DAOs. The committed DatabaseModule_*Factory classes call these instance
 * methods, so this stays a class with a no-argument constructor. Room finds the committed
 * AppDatabase_Impl, which also brings its 1 to 2 auto-migration.
 */
@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

    /**
     * One database for the whole app.
     */
    @Provides
    @Singleton
    fun provideDatabase(app: Application): AppDatabase =
        Room.databaseBuilder(app, AppDatabase::class.java, "ble_database").build()

    @Provides
    fun provideBleNamesDao(db: AppDatabase): BleNameDao = db.getBleNamesDao()

    @Provides
    fun provideRotationsDao(db: AppDatabase): RotationsDao = db.getRotationsDao()
}
