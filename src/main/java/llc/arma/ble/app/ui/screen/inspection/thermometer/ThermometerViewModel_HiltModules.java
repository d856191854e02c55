/*
 * Registers ThermometerViewModel with Hilt's view model lookup through two Dagger modules.
 * BindsModule places the view model into a map of ViewModel under a class-name string key.
 * KeyModule contributes that same string to the Hilt key set.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ThermometerViewModel_HiltModules {
  /**
   * The constructor is private because the outer class only groups the two nested modules and is
   * never instantiated.
   */
  private ThermometerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The string key repeats the literal returned by KeyModule.provide(), so the map entry and the
     * key set name the same view model.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerViewModel")
    public abstract ViewModel binds(ThermometerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.thermometer.ThermometerViewModel";
    }
  }
}
