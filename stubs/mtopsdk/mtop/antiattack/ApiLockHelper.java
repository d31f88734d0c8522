/*
 * Stands in for the mtop client SDK's API lock: an API the gateway answered with flow limit is not called again for
 * ten seconds.
 */
package mtopsdk.mtop.antiattack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiLockHelper {
    private static final long LOCK_MILLIS = 10000L;
    private static final Map<String, Long> lockedUntil = new ConcurrentHashMap<String, Long>();

    public static boolean iSApiLocked(String apiKey, long now) {
        Long until = lockedUntil.get(apiKey);
        return until != null && now < until;
    }

    public static void lock(String apiKey, long now) {
        lockedUntil.put(apiKey, now + LOCK_MILLIS);
    }
}
