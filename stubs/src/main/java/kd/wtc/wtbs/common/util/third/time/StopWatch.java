/* Stand-in for the sibling module's repackaged StopWatch: elapsed-time measurement in milliseconds, delegating to Guava's Stopwatch. */
package kd.wtc.wtbs.common.util.third.time;

import java.util.concurrent.TimeUnit;

import com.google.common.base.Stopwatch;

public final class StopWatch {
    private final Stopwatch stopwatch;

    private StopWatch(Stopwatch stopwatch) {
        this.stopwatch = stopwatch;
    }

    public static StopWatch createStarted() {
        return new StopWatch(Stopwatch.createStarted());
    }

    public void stop() {
        if (stopwatch.isRunning()) {
            stopwatch.stop();
        }
    }

    /** Elapsed milliseconds, up to now while running or up to stop() afterwards. */
    public long getTime() {
        return stopwatch.elapsed(TimeUnit.MILLISECONDS);
    }
}
