/*
 * Mutable holder for one page's load record: identity, a first-load flag kept as an int, the
 * onCreate start stamp, spans for each lifecycle phase and for extra stages, first-frame values
 * and a total. It only stores values; nothing here derives one from another, so the caller must
 * keep totals and spans consistent.
 */
package shell.com.performanceprofiler.model;

/**
 * One page's load timings (ms), sent as a "page_load" record.
 */
public class ActivityLaunchInfo {
    private String name;
    private String type;
    private int isFirstLoad;
    private long onCreateBeginTime;
    /**
     * The span fields are null until set, so anyone reading them through the getters must handle a
     * phase that was never recorded.
     */
    private DurationInfo onCreate;
    private DurationInfo onStart;
    private DurationInfo onResume;
    private ForegroundTime foregroundTime;
    /**
     * Among the scalar fields, only firstFrameCost can be read back through this class; the others
     * have setters only.
     */
    private long firstFrameEndTime;
    private long firstFrameCost;
    private ReRender reRender;
    private long totalCost;
    private Request request;
    /**
     * The two custom spans are write-only here, like the request span.
     */
    private DurationInfo custom1;
    private DurationInfo custom2;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsFirstLoad(int isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    public void setOnCreateBeginTime(long onCreateBeginTime) {
        this.onCreateBeginTime = onCreateBeginTime;
    }

    public DurationInfo getOnCreate() {
        return onCreate;
    }

    public void setOnCreate(DurationInfo onCreate) {
        this.onCreate = onCreate;
    }

    public DurationInfo getOnStart() {
        return onStart;
    }

    public void setOnStart(DurationInfo onStart) {
        this.onStart = onStart;
    }

    public DurationInfo getOnResume() {
        return onResume;
    }

    public void setOnResume(DurationInfo onResume) {
        this.onResume = onResume;
    }

    public ForegroundTime getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(ForegroundTime foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public void setFirstFrameEndTime(long firstFrameEndTime) {
        this.firstFrameEndTime = firstFrameEndTime;
    }

    public long getFirstFrameCost() {
        return firstFrameCost;
    }

    public void setFirstFrameCost(long firstFrameCost) {
        this.firstFrameCost = firstFrameCost;
    }

    public ReRender getReRender() {
        return reRender;
    }

    public void setReRender(ReRender reRender) {
        this.reRender = reRender;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void setCustom1(DurationInfo custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(DurationInfo custom2) {
        this.custom2 = custom2;
    }
}
