/*
 * Makes TemperatureHistoryViewModel available to Hilt's view model lookup. BindsModule maps the
 * view model as a ViewModel under its fully qualified class name. KeyModule adds that same name to
 * the Hilt key set, so the two literals must name the same class.
 */
package llc.arma.ble.app.ui.screen.inspection.thermometer.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TemperatureHistoryViewModel_HiltModules {
  /**
   * The constructor is private because the class only groups the two nested modules.
   */
  private TemperatureHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no creation step of its own. The TemperatureHistoryViewModel value is still
     * obtained through its factory, and here it is only exposed as a ViewModel map entry.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryViewModel")
    public abstract ViewModel binds(TemperatureHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.thermometer.view.TemperatureHistoryViewModel";
    }
  }
}
