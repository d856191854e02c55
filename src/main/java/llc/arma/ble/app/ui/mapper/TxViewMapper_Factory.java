/*
 * Returns a new TxViewMapper from every get() with no inputs. create() always hands back the same
 * factory instance.
 */
package llc.arma.ble.app.ui.mapper;

import dagger.internal.Factory;

public final class TxViewMapper_Factory implements Factory<TxViewMapper> {
  @Override
  public TxViewMapper get() {
    return newInstance();
  }

  public static TxViewMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TxViewMapper newInstance() {
    return new TxViewMapper();
  }

  /**
   * Holder class idiom: INSTANCE is built lazily on first access through create(), and class
   * initialisation guarantees this happens exactly once.
   */
  private static final class InstanceHolder {
    private static final TxViewMapper_Factory INSTANCE = new TxViewMapper_Factory();
  }
}
