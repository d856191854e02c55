/*
 * Creates a new TxMapper on every get(), since it has no dependencies. create() always returns one
 * shared factory object.
 */
package llc.arma.ble.app.ui.mapper;

import dagger.internal.Factory;

public final class TxMapper_Factory implements Factory<TxMapper> {
  @Override
  public TxMapper get() {
    return newInstance();
  }

  public static TxMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TxMapper newInstance() {
    return new TxMapper();
  }

  /**
   * The JVM initialises INSTANCE once, on the first create() call, and does so thread-safely,
   * without explicit locking.
   */
  private static final class InstanceHolder {
    private static final TxMapper_Factory INSTANCE = new TxMapper_Factory();
  }
}
