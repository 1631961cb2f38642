package shell.com.performanceprofiler.memory;

/**
 * The most memory a page used while it lived (MB).
 */
public class PeakMemoryBean {
    public String type = "peak_memory";
    public String pageName;
    public long time;
    public long peakPss;
    public long peakJavaHeapUsed;
}
