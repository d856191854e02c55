/*
 * Registers AccelerometerHistoryViewModel with Hilt's view model bindings. BindsModule maps the
 * class as a ViewModel under a string key, and KeyModule adds that key to the key set.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AccelerometerHistoryViewModel_HiltModules {
  private AccelerometerHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key string and the one returned by KeyModule.provide are the same fully qualified class
     * name. Renaming or moving the view model means changing both.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryViewModel")
    public abstract ViewModel binds(AccelerometerHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerHistoryViewModel";
    }
  }
}
