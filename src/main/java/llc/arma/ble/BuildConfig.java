package llc.arma.ble;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "llc.arma.ble";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.4.23";

  public static final int VERSION_CODE = 50;
}
