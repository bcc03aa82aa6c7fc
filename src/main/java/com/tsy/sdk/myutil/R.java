package com.tsy.sdk.myutil;

public final class R {

    public R() {}

    public static final class string {

        public static final int app_name = 0x7f07014d;

        public string() {}
    }

}
