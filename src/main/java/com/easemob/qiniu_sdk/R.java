package com.easemob.qiniu_sdk;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int pause_publish = 2131231431;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f130054;
    }
}
