/*
 * Stands in for the mtop client SDK's cache state of a call: whether caching is on and its response source.
 */
package mtopsdk.mtop.cache;

import mtopsdk.mtop.domain.ResponseSource;

public class CacheEntity {
    final boolean cacheSwitch;
    final ResponseSource responseSource;

    public CacheEntity(boolean cacheSwitch, ResponseSource responseSource) {
        this.cacheSwitch = cacheSwitch;
        this.responseSource = responseSource;
    }
}
