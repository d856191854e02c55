/*
 * Supplies SaveFilter objects for Dagger: get() fetches a SettingsRepository from the provider
 * each time and hands it to newInstance, returning a new SaveFilter per call.
 */
package llc.arma.ble.domain.usecase.filter;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.repository.SettingsRepository;

public final class SaveFilter_Factory implements Factory<SaveFilter> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public SaveFilter_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public SaveFilter get() {
    // The repository is requested here rather than in the constructor, so whether calls share one
    // repository depends on what the provider returns.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static SaveFilter_Factory create(Provider<SettingsRepository> settingsRepositoryProvider) {
    return new SaveFilter_Factory(settingsRepositoryProvider);
  }

  public static SaveFilter newInstance(SettingsRepository settingsRepository) {
    return new SaveFilter(settingsRepository);
  }
}
