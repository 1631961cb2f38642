/*
 * Plain span record that stores start, end and duration separately; the setters do not keep
 * duration equal to end minus start.
 */
package shell.com.performanceprofiler.model;

/**
 * A span of a page's life (ms); initialization marks it closed.
 */
public class DurationInfo {
    private long start;
    private long end;
    private long duration;
    /**
     * Being transient, the flag is left out of Java serialization and out of Gson output under
     * Gson's default settings.
     */
    private transient boolean initialization;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isInitialization() {
        return initialization;
    }

    public void setInitialization(boolean initialization) {
        this.initialization = initialization;
    }
}
