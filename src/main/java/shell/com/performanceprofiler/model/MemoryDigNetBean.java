package shell.com.performanceprofiler.model;

/**
 * A memory upload: also names the system version.
 */
public class MemoryDigNetBean extends PerformanceDigNetBean {
    public String system_build_version;
    public String system_release_version;
}
