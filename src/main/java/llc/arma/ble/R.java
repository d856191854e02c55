package llc.arma.ble;

public final class R {
  private R() {}

  public static final class raw {
    private raw() {}

    public static int host_history = 0x7f0e0000;

    public static int measure_multiple_axis = 0x7f0e0001;

    public static int measure_single_axis = 0x7f0e0002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int ic_launcher_background = 0x7f050036;

    public static int purple_200 = 0x7f05004d;

    public static int purple_500 = 0x7f05004e;

    public static int purple_700 = 0x7f05004f;

    public static int teal_200 = 0x7f05005c;

    public static int teal_700 = 0x7f05005d;

    public static int white = 0x7f050062;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_done = 0x7f07005f;

    public static int ic_error = 0x7f070060;

    public static int ic_launcher_background = 0x7f070061;

    public static int ic_launcher_foreground = 0x7f070062;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0f001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_App_Starting = 0x7f1000fe;

    public static int Theme_Ble = 0x7f100115;
  }

  public static final class font {
    private font() {}

    public static int nunito_black = 0x7f080000;

    public static int nunito_bold = 0x7f080001;

    public static int nunito_extra_bold = 0x7f080002;

    public static int nunito_extra_light = 0x7f080003;

    public static int nunito_light = 0x7f080004;

    public static int nunito_regular = 0x7f080005;

    public static int nunito_semi_bold = 0x7f080006;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f120000;

    public static int data_extraction_rules = 0x7f120001;

    public static int provider_paths = 0x7f120002;
  }
}
