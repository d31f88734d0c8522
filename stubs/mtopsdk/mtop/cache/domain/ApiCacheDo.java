/*
 * Stands in for the mtop client SDK's cache configuration of one API: whether its answers are cached.
 */
package mtopsdk.mtop.cache.domain;

public class ApiCacheDo {
    public boolean cache = true;
}
