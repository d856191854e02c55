/*
 * Builds RotationStatisticViewModel instances for Dagger by holding one Provider per constructor
 * dependency and resolving them only when get() is called. create() wraps four providers into a
 * factory. get() pulls a value from each provider in constructor order and hands them to
 * newInstance(). newInstance() calls the constructor directly, so callers that already hold the
 * dependencies can build the view model without providers.
 */
package llc.arma.ble.app.ui.screen.rotation.statistic;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetRotationsBySerial;
import llc.arma.ble.domain.usecase.GetWheelRadiusBySerial;
import llc.arma.ble.domain.usecase.SetWheelRadius;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RotationStatisticViewModel_Factory implements Factory<RotationStatisticViewModel> {
  // Providers are stored instead of resolved values, so each get() call asks them again; whether
  // that yields new or shared objects depends on how each provider is scoped.
  private final Provider<SetWheelRadius> setWheelRadiusProvider;

  private final Provider<GetWheelRadiusBySerial> getWheelRadiusProvider;

  private final Provider<GetRotationsBySerial> getRotationsBySerialProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public RotationStatisticViewModel_Factory(
      Provider<SetWheelRadius> setWheelRadiusProvider,
      Provider<GetWheelRadiusBySerial> getWheelRadiusProvider,
      Provider<GetRotationsBySerial> getRotationsBySerialProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.setWheelRadiusProvider = setWheelRadiusProvider;
    this.getWheelRadiusProvider = getWheelRadiusProvider;
    this.getRotationsBySerialProvider = getRotationsBySerialProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public RotationStatisticViewModel get() {
    // Argument order must match newInstance and the constructor: set radius, get radius, get
    // rotations, then saved state. The four parameter types all differ, so a swap fails to compile
    // instead of silently mixing them up.
    return newInstance(setWheelRadiusProvider.get(), getWheelRadiusProvider.get(), getRotationsBySerialProvider.get(), savedStateHandleProvider.get());
  }

  public static RotationStatisticViewModel_Factory create(
      Provider<SetWheelRadius> setWheelRadiusProvider,
      Provider<GetWheelRadiusBySerial> getWheelRadiusProvider,
      Provider<GetRotationsBySerial> getRotationsBySerialProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new RotationStatisticViewModel_Factory(setWheelRadiusProvider, getWheelRadiusProvider, getRotationsBySerialProvider, savedStateHandleProvider);
  }

  public static RotationStatisticViewModel newInstance(SetWheelRadius setWheelRadius,
      GetWheelRadiusBySerial getWheelRadius, GetRotationsBySerial getRotationsBySerial,
      SavedStateHandle savedStateHandle) {
    return new RotationStatisticViewModel(setWheelRadius, getWheelRadius, getRotationsBySerial, savedStateHandle);
  }
}
