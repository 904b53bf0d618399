package net.quadeto.dypcode.yc_plug_baiduloc;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f08006e;
    }
}
