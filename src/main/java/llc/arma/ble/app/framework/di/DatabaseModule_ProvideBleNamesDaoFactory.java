/*
 * Supplies a BleNameDao to the Dagger graph: each get() pulls the current AppDatabase from
 * dbProvider and hands it to the DatabaseModule's provideBleNamesDao. The factory caches nothing,
 * so every get() asks the module again.
 */
package llc.arma.ble.app.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import llc.arma.ble.data.db.AppDatabase;
import llc.arma.ble.data.db.BleNameDao;

public final class DatabaseModule_ProvideBleNamesDaoFactory implements Factory<BleNameDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideBleNamesDaoFactory(DatabaseModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public BleNameDao get() {
    return provideBleNamesDao(module, dbProvider.get());
  }

  public static DatabaseModule_ProvideBleNamesDaoFactory create(DatabaseModule module,
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideBleNamesDaoFactory(module, dbProvider);
  }

  /**
   * Both get() and direct callers take this static path. checkNotNullFromProvides throws if the
   * module method returns null, so a null DAO never reaches an injection site.
   */
  public static BleNameDao provideBleNamesDao(DatabaseModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideBleNamesDao(db));
  }
}
