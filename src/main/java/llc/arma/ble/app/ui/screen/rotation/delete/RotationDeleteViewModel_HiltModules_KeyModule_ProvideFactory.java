/*
 * Supplies the RotationDeleteViewModel key string to Dagger. get() and the static provide() both
 * delegate to KeyModule.provide(), and checkNotNullFromProvides throws on a null result.
 */
package llc.arma.ble.app.ui.screen.rotation.delete;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RotationDeleteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Always returns the single shared instance. The instance is created lazily when the nested
   * holder class is first initialized.
   */
  public static RotationDeleteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RotationDeleteViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RotationDeleteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RotationDeleteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
