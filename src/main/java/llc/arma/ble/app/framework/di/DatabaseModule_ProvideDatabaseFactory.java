/*
 * Supplies the AppDatabase by passing the Application from appProvider to
 * DatabaseModule.provideDatabase on every get(). The factory caches no instance, so each call
 * reaches the module again.
 */
package llc.arma.ble.app.framework.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import llc.arma.ble.data.db.AppDatabase;

public final class DatabaseModule_ProvideDatabaseFactory implements Factory<AppDatabase> {
  private final DatabaseModule module;

  private final Provider<Application> appProvider;

  public DatabaseModule_ProvideDatabaseFactory(DatabaseModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AppDatabase get() {
    return provideDatabase(module, appProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(DatabaseModule module,
      Provider<Application> appProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(module, appProvider);
  }

  /**
   * If the module returns null, checkNotNullFromProvides throws here rather than passing a null
   * database on to anything that reads it through a Provider<AppDatabase>.
   */
  public static AppDatabase provideDatabase(DatabaseModule instance, Application app) {
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(app));
  }
}
