/*
 * Registers AccelerometerAccelViewModel with Hilt's view model bindings. BindsModule puts the
 * class into the ViewModel map under a string key, and KeyModule contributes the same string to
 * the key set.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AccelerometerAccelViewModel_HiltModules {
  private AccelerometerAccelViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The string key is the view model's fully qualified name. It must stay equal to what
     * KeyModule.provide returns so that both bindings describe the same entry.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerAccelViewModel")
    public abstract ViewModel binds(AccelerometerAccelViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerAccelViewModel";
    }
  }
}
