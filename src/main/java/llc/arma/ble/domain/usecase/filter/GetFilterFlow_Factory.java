/*
 * Builds GetFilterFlow objects for Dagger: get() asks the stored provider for a SettingsRepository
 * on each call and passes it to newInstance, so each call returns a new GetFilterFlow.
 */
package llc.arma.ble.domain.usecase.filter;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.repository.SettingsRepository;

public final class GetFilterFlow_Factory implements Factory<GetFilterFlow> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public GetFilterFlow_Factory(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public GetFilterFlow get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static GetFilterFlow_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new GetFilterFlow_Factory(settingsRepositoryProvider);
  }

  /**
   * Builds the use case directly from a repository the caller already holds, with no provider or
   * factory instance involved.
   */
  public static GetFilterFlow newInstance(SettingsRepository settingsRepository) {
    return new GetFilterFlow(settingsRepository);
  }
}
