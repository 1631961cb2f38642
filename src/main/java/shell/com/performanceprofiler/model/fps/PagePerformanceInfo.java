package shell.com.performanceprofiler.model.fps;

/**
 * A page's frame rate while it was shown, counted at 60 Hz.
 */
public class PagePerformanceInfo {
    public String type = "fps";
    public String pageName;
    public long startTime;
    public long duration;
    public int frames;
    public float fps;
    public int droppedFrames;
}
