/*
 * Exposes the accel view model's key string as a Dagger Factory, delegating to KeyModule.provide()
 * through one shared instance.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccelerometerAccelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AccelerometerAccelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AccelerometerAccelViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created when create() first loads this holder class, and class initialization
   * ensures only one is ever made.
   */
  private static final class InstanceHolder {
    private static final AccelerometerAccelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccelerometerAccelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
