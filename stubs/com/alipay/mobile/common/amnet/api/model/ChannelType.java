/* Stand-in for the shared long-link library (amnet) the push client can use, which is not part of this build. */
package com.alipay.mobile.common.amnet.api.model;

/** Channels of the link; push data travels on channel 4. */
public final class ChannelType {
    public static final byte PUSH = 4;

    private ChannelType() {
    }

    public static boolean isPush(byte channel) {
        return channel == PUSH;
    }
}
