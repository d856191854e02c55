/*
 * Registers AccelerometerSpectreViewModel with Hilt's view model bindings. BindsModule maps it as
 * a ViewModel under a string key, and KeyModule contributes the same key to the key set.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AccelerometerSpectreViewModel_HiltModules {
  private AccelerometerSpectreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key equals both the view model's fully qualified class name and the string
     * KeyModule.provide returns. All three must stay in step, or the key set and the map diverge.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreViewModel")
    public abstract ViewModel binds(AccelerometerSpectreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "llc.arma.ble.app.ui.screen.inspection.accelerometer.view.AccelerometerSpectreViewModel";
    }
  }
}
