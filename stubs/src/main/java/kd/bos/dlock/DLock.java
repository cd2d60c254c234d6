/* Stand-in for the platform's distributed lock: an in-process per-key lock (one semaphore per key, not reentrant) used by the launcher and tests. */
package kd.bos.dlock;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class DLock implements AutoCloseable {
    private static final ConcurrentMap<String, Semaphore> LOCKS = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, String> HOLDERS = new ConcurrentHashMap<>();

    private final String key;
    private final String desc;
    private boolean held;

    private DLock(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public static DLock create(String key, String desc) {
        return new DLock(key, desc);
    }

    public synchronized void lock() {
        if (held) {
            return;
        }
        semaphore().acquireUninterruptibly();
        acquired();
    }

    /** Waits up to millis for the key; false on timeout or interruption. */
    public synchronized boolean tryLock(long millis) {
        if (held) {
            return true;
        }
        try {
            if (!semaphore().tryAcquire(Math.max(0L, millis), TimeUnit.MILLISECONDS)) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        acquired();
        return true;
    }

    public synchronized void unlock() {
        if (held) {
            held = false;
            HOLDERS.remove(key);
            semaphore().release();
        }
    }

    @Override
    public void close() {
        unlock();
    }

    /** Who holds the key, or that it is free. */
    public static String getLockInfo(String key) {
        String holder = HOLDERS.get(key);
        return holder == null ? "key=" + key + ",free" : "key=" + key + ",held by " + holder;
    }

    private Semaphore semaphore() {
        return LOCKS.computeIfAbsent(key, k -> new Semaphore(1));
    }

    private void acquired() {
        held = true;
        HOLDERS.put(key, "desc=" + desc + ",thread=" + Thread.currentThread().getName() + ",since=" + new Date());
    }
}
