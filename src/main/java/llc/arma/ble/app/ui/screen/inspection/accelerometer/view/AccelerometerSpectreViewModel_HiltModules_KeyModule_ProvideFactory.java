/*
 * Hands out the spectre view model's key string as a Dagger Factory, delegating to
 * KeyModule.provide() via one shared instance.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccelerometerSpectreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AccelerometerSpectreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws on a null result, so a missing key fails here rather than
    // reaching the key set.
    return Preconditions.checkNotNullFromProvides(AccelerometerSpectreViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AccelerometerSpectreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccelerometerSpectreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
