/*
 * Builds BleTableEditViewModel instances from four use cases: reading found BLE devices, the BLE
 * names flow, adding a device to a host table and fetching a host's BLE table by serial. The
 * constructor stores one Provider for each. get() resolves all four at call time and forwards them
 * to newInstance, which calls the constructor. create() is the static entry that wires the
 * providers in.
 */
package llc.arma.ble.app.ui.screen.inspection.host.view.table;

import dagger.internal.Factory;

import javax.inject.Provider;

import llc.arma.ble.domain.usecase.AddBleToHostTable;
import llc.arma.ble.domain.usecase.GetBleNamesFlow;
import llc.arma.ble.domain.usecase.GetFoundBle;
import llc.arma.ble.domain.usecase.GetHostBleTableBySerial;

public final class BleTableEditViewModel_Factory implements Factory<BleTableEditViewModel> {
  /**
   * The four provider fields are only read in get(), so their dependencies are not built until a
   * view model is requested.
   */
  private final Provider<GetFoundBle> getFoundBleProvider;

  private final Provider<GetBleNamesFlow> getBleNamesFlowProvider;

  private final Provider<AddBleToHostTable> addBleToHostTableProvider;

  private final Provider<GetHostBleTableBySerial> getHostBleTableBySerialProvider;

  public BleTableEditViewModel_Factory(Provider<GetFoundBle> getFoundBleProvider,
      Provider<GetBleNamesFlow> getBleNamesFlowProvider,
      Provider<AddBleToHostTable> addBleToHostTableProvider,
      Provider<GetHostBleTableBySerial> getHostBleTableBySerialProvider) {
    this.getFoundBleProvider = getFoundBleProvider;
    this.getBleNamesFlowProvider = getBleNamesFlowProvider;
    this.addBleToHostTableProvider = addBleToHostTableProvider;
    this.getHostBleTableBySerialProvider = getHostBleTableBySerialProvider;
  }

  @Override
  public BleTableEditViewModel get() {
    return newInstance(getFoundBleProvider.get(), getBleNamesFlowProvider.get(), addBleToHostTableProvider.get(), getHostBleTableBySerialProvider.get());
  }

  /**
   * Takes the providers in the same order as the constructor and keeps no other state.
   */
  public static BleTableEditViewModel_Factory create(Provider<GetFoundBle> getFoundBleProvider,
      Provider<GetBleNamesFlow> getBleNamesFlowProvider,
      Provider<AddBleToHostTable> addBleToHostTableProvider,
      Provider<GetHostBleTableBySerial> getHostBleTableBySerialProvider) {
    return new BleTableEditViewModel_Factory(getFoundBleProvider, getBleNamesFlowProvider, addBleToHostTableProvider, getHostBleTableBySerialProvider);
  }

  /**
   * The order is found-BLE lookup, names flow, add-to-table, then table lookup by serial. The four
   * types are all different, so a misplaced argument fails to compile rather than wiring the wrong
   * use case.
   */
  public static BleTableEditViewModel newInstance(GetFoundBle getFoundBle,
      GetBleNamesFlow getBleNamesFlow, AddBleToHostTable addBleToHostTable,
      GetHostBleTableBySerial getHostBleTableBySerial) {
    return new BleTableEditViewModel(getFoundBle, getBleNamesFlow, addBleToHostTable, getHostBleTableBySerial);
  }
}
