/*
 * Supplies a RotationsDao: each get() pulls an AppDatabase from dbProvider and passes it to the
 * DatabaseModule's provideRotationsDao. Nothing is cached between calls.
 */
package llc.arma.ble.app.framework.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import llc.arma.ble.data.db.AppDatabase;
import llc.arma.ble.data.db.RotationsDao;

public final class DatabaseModule_ProvideRotationsDaoFactory implements Factory<RotationsDao> {
  private final DatabaseModule module;

  private final Provider<AppDatabase> dbProvider;

  public DatabaseModule_ProvideRotationsDaoFactory(DatabaseModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public RotationsDao get() {
    return provideRotationsDao(module, dbProvider.get());
  }

  public static DatabaseModule_ProvideRotationsDaoFactory create(DatabaseModule module,
      Provider<AppDatabase> dbProvider) {
    return new DatabaseModule_ProvideRotationsDaoFactory(module, dbProvider);
  }

  /**
   * This is the single static route, shared by get() and direct callers. It turns a null from the
   * module method into an immediate exception instead of handing null to an injection site.
   */
  public static RotationsDao provideRotationsDao(DatabaseModule instance, AppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideRotationsDao(db));
  }
}
