/*
 * Builds AccelerometerSpectreViewModel instances for Dagger from one provider of the
 * GetAccelerometerSpectreBySerial use case. The constructor and create() just store the provider.
 * get() resolves it on each call and forwards the result to newInstance().
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetAccelerometerSpectreBySerial;

public final class AccelerometerSpectreViewModel_Factory implements Factory<AccelerometerSpectreViewModel> {
  private final Provider<GetAccelerometerSpectreBySerial> getAccelerometerSpectreBySerialProvider;

  public AccelerometerSpectreViewModel_Factory(
      Provider<GetAccelerometerSpectreBySerial> getAccelerometerSpectreBySerialProvider) {
    this.getAccelerometerSpectreBySerialProvider = getAccelerometerSpectreBySerialProvider;
  }

  @Override
  public AccelerometerSpectreViewModel get() {
    return newInstance(getAccelerometerSpectreBySerialProvider.get());
  }

  public static AccelerometerSpectreViewModel_Factory create(
      Provider<GetAccelerometerSpectreBySerial> getAccelerometerSpectreBySerialProvider) {
    return new AccelerometerSpectreViewModel_Factory(getAccelerometerSpectreBySerialProvider);
  }

  /**
   * This is the direct construction path: it takes an already resolved use case, so it can build
   * the view model without any provider.
   */
  public static AccelerometerSpectreViewModel newInstance(
      GetAccelerometerSpectreBySerial getAccelerometerSpectreBySerial) {
    return new AccelerometerSpectreViewModel(getAccelerometerSpectreBySerial);
  }
}
