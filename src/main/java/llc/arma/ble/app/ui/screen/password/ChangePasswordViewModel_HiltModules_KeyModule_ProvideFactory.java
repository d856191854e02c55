/*
 * Dagger Factory<String> for ChangePasswordViewModel_HiltModules.KeyModule: get delegates to the
 * static provide, which passes KeyModule.provide() through checkNotNullFromProvides so a null
 * value throws.
 */
package llc.arma.ble.app.ui.screen.password;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChangePasswordViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Class initialization on first create builds one shared factory, and every create call returns
   * that same instance.
   */
  private static final class InstanceHolder {
    private static final ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
