package com.SelroRex.CLAYmANOFFicial;

/* Gates ad loads: one request per two minutes, one outstanding request at a time,
   and after a failure no further loads this session plus a retry cooldown. */
final class AdLoadGate {
    static final long MIN_INTERVAL_MS = 120_000L;
    static final long NO_FILL_COOLDOWN_MS = 30 * 60_000L;
    static final long ERROR_COOLDOWN_MS = 10 * 60_000L;

    private long nextAttempt;
    private boolean loading;
    private boolean failedThisSession;

    AdLoadGate(long persistedNextAttempt) {
        nextAttempt = persistedNextAttempt;
    }

    boolean acquire(long now) {
        if (loading || failedThisSession || now < nextAttempt) return false;
        loading = true;
        // This is set before the load result is known, so even a success spaces requests out. For
        // example, acquire(0) allows the next one at 120000.
        nextAttempt = now + MIN_INTERVAL_MS;
        return true;
    }

    void loaded() {
        loading = false;
    }

    void failed(long now, boolean noFill) {
        loading = false;
        failedThisSession = true;
        // This replaces the interval set in acquire. For example, a no-fill at 1000 gives 1801000.
        // Only this value outlives the object, through the caller's persistence.
        nextAttempt = now + (noFill ? NO_FILL_COOLDOWN_MS : ERROR_COOLDOWN_MS);
    }

    long nextAttempt() {
        return nextAttempt;
    }
}
