package shell.com.performanceprofiler.memory;

/**
 * The memory when a page ran low (MB).
 */
public class LowMemoryBean {
    public String type = "low_memory";
    public String pageName;
    public long time;
    public long javaHeapUsed;
    public long nativeHeap;
    public long totalPss;
    public long availRam;
}
