/*
 * Builds AccelerometerAccelViewModel instances for Dagger from a single provider of the
 * GetAccelerometerMeasureBySerialFlow use case. create() and the constructor only keep the
 * provider. get() resolves it and passes the result to newInstance(), which calls the view model
 * constructor directly.
 */
package llc.arma.ble.app.ui.screen.inspection.accelerometer.view;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.GetAccelerometerMeasureBySerialFlow;

public final class AccelerometerAccelViewModel_Factory implements Factory<AccelerometerAccelViewModel> {
  private final Provider<GetAccelerometerMeasureBySerialFlow> getAccelerometerMeasureBySerialFlowProvider;

  public AccelerometerAccelViewModel_Factory(
      Provider<GetAccelerometerMeasureBySerialFlow> getAccelerometerMeasureBySerialFlowProvider) {
    this.getAccelerometerMeasureBySerialFlowProvider = getAccelerometerMeasureBySerialFlowProvider;
  }

  @Override
  public AccelerometerAccelViewModel get() {
    // A new view model is built on every call. Whether the use case itself is shared depends on
    // how its provider was bound.
    return newInstance(getAccelerometerMeasureBySerialFlowProvider.get());
  }

  public static AccelerometerAccelViewModel_Factory create(
      Provider<GetAccelerometerMeasureBySerialFlow> getAccelerometerMeasureBySerialFlowProvider) {
    return new AccelerometerAccelViewModel_Factory(getAccelerometerMeasureBySerialFlowProvider);
  }

  public static AccelerometerAccelViewModel newInstance(
      GetAccelerometerMeasureBySerialFlow getAccelerometerMeasureBySerialFlow) {
    return new AccelerometerAccelViewModel(getAccelerometerMeasureBySerialFlow);
  }
}
