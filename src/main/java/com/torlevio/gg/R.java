package com.torlevio.gg;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2131034129;

        private color() {}
    }

    public static final class drawable {
        public static int ic_action_name = 2131165207;
        public static int ic_stat_name = 2131165208;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_round = 2131427331;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131492865;

        private string() {}
    }

    public static final class style {
        public static int GdxTheme = 2131558400;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 2131689472;

        private xml() {}
    }
}
