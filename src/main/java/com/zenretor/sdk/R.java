package com.zenretor.sdk;

public final class R {

    public static final class anim {
        public static final int startin = 2130968576;
        public static final int startout = 2130968577;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
        public static final int sfonlie_splash_image_0 = 2130837506;
        public static final int startimg = 2130837505;
    }

    public static final class id {
        public static final int startImageView = 2131099648;
    }

    public static final class layout {
        public static final int start = 2130903040;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }
}
