/*
 * Registers RotationDeleteViewModel with Hilt's view model lookup. BindsModule places it in the
 * ViewModel map under its fully qualified class name. KeyModule contributes that same name to the
 * Hilt key set, so the two string literals must stay identical.
 */
package llc.arma.ble.app.ui.screen.rotation.delete;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RotationDeleteViewModel_HiltModules {
  /**
   * The constructor is private because the class only groups the two nested modules.
   */
  private RotationDeleteViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the string from KeyModule.provide(), so that the key set and the map
     * describe the same entry.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.rotation.delete.RotationDeleteViewModel")
    public abstract ViewModel binds(RotationDeleteViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.rotation.delete.RotationDeleteViewModel";
    }
  }
}
