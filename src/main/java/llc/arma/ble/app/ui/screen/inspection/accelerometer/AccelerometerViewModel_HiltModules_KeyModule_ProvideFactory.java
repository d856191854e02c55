/*
 * Supplies the accelerometer view model's key string as a Dagger Factory of String. It delegates
 * to KeyModule.provide() and shares one stateless instance held in InstanceHolder.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccelerometerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AccelerometerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide() returns null, so a null key fails at the point
    // of provision.
    return Preconditions.checkNotNullFromProvides(AccelerometerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AccelerometerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccelerometerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
