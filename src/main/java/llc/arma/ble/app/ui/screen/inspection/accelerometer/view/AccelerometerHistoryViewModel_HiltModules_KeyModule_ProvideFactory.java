/*
 * Provides the history view model's key string as a Dagger Factory that delegates to
 * KeyModule.provide(). It is shared through a single instance that is created lazily.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccelerometerHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AccelerometerHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from provide() makes checkNotNullFromProvides throw instead of passing null on.
    return Preconditions.checkNotNullFromProvides(AccelerometerHistoryViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AccelerometerHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccelerometerHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
