package com.alipay.mobile.common.transport.monitor;

import com.alipay.mobile.common.logging.api.monitor.Performance;

/**
 * A performance record of the network layer.
 */
public class TransportPerformance extends Performance {
}
