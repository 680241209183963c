package com.zalmevex.pe.fingerscan;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0800ab;
    }
    public static final class style {
        public static final int Theme_Transparent = 0x7f0b011a;
    }
    public static final class xml {
        public static final int device_filter_airtel = 0x7f060001;
    }
}
