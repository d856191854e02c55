/*
 * Registers AccelerometerViewModel with Hilt's view model bindings. BindsModule puts the class
 * into a ViewModel map under a string key, and KeyModule adds the same key to the key set.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AccelerometerViewModel_HiltModules {
  private AccelerometerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the view model's fully qualified name. KeyModule.provide returns the same
     * text, so the two must change together.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerViewModel")
    public abstract ViewModel binds(AccelerometerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.accelerometer.AccelerometerViewModel";
    }
  }
}
