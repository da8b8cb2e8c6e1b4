package com.SelroRex.CLAYmANOFFicial;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_clayman = 2131034143;
        public static int ic_clayman_art = 2131034144;
        public static int ic_clayman_foreground = 2131034145;
    }

    public static final class color {
        private color() {}

        public static int ic_clayman_background = 2130903063;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131296256;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
    }
}
