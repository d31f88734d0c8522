package com.alipay.mobile.common.transport.httpdns;

/**
 * Domain addresses learnt outside the system resolver.
 */
public class HttpDns {

    /** The addresses of one domain: the first ip, all entries, when learnt and for how long (s). */
    public static class HttpdnsIP {
        public HttpdnsIPEntry[] ipEntries;
        private String ip;
        private long time;
        private long ttl;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }
    }
}
