package co.ronash.pushe.notification;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a fresh code on each call. It starts from the clock so that codes stay fresh across
 * restarts of the app, while older PendingIntents may still be held by the system.
 */
public class RequestCodeGenerator {

    private static final AtomicInteger lastCode = new AtomicInteger((int) System.currentTimeMillis());

    public static int next() {
        return lastCode.incrementAndGet();
    }
}
