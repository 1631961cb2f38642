package shell.com.performanceprofiler.model;

/** A span of a page's life (ms). */
public class ReRender extends DurationInfo {
}
