package com.galvivo.smashersio.resources;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int app_icon=0x7f060054;
    public static final int app_icon_round=0x7f060055;
    public static final int ic_launcher_background=0x7f060088;
    public static final int ic_launcher_foreground=0x7f060089;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config=0x7f0e0001;
  }
}
