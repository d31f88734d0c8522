package com.alibaba.ais.vrplayer;

public final class R {
    public static final class raw {
        public static final int first=0x2d050002;
        public static final int second=0x2d050003;
        public static final int third=0x2d050004;
        public static final int fourth=0x2d050005;
        public static final int fifth=0x2d050006;
        public static final int sixth=0x2d050007;
        public static final int seventh=0x2d05000f;
        public static final int eighth=0x2d050010;
        public static final int ninth=0x2d050019;
        public static final int tenth=0x2d05001a;
    }
}
