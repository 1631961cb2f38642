/*
 * Mutable holder for one cold start: when it began, two kind labels, the page shown and five phase
 * lengths. Values are stored as given, with no checks or derivation here.
 */
package shell.com.performanceprofiler.model.coldStart;

/**
 * A cold start's phases (ms).
 */
public class LaunchInfo {
    /**
     * startTime, type, launchType and pageName have setters only, so they cannot be read back
     * through this class.
     */
    private long startTime;
    private String type;
    private String launchType;
    private String pageName;
    private long processToAppAttach;
    private long appAttachToAppCreate;
    private long appCreateToActivityCreate;
    /**
     * Each phase has a getter and a setter, and none is computed from the others, so
     * processToFirstFrame equals the sum of the earlier phases only if the caller makes it so.
     */
    private long processToFirstFrame;
    private long processToRerender;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLaunchType(String launchType) {
        this.launchType = launchType;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getProcessToAppAttach() {
        return processToAppAttach;
    }

    public void setProcessToAppAttach(long processToAppAttach) {
        this.processToAppAttach = processToAppAttach;
    }

    public long getAppAttachToAppCreate() {
        return appAttachToAppCreate;
    }

    public void setAppAttachToAppCreate(long appAttachToAppCreate) {
        this.appAttachToAppCreate = appAttachToAppCreate;
    }

    public long getAppCreateToActivityCreate() {
        return appCreateToActivityCreate;
    }

    public void setAppCreateToActivityCreate(long appCreateToActivityCreate) {
        this.appCreateToActivityCreate = appCreateToActivityCreate;
    }

    public long getProcessToFirstFrame() {
        return processToFirstFrame;
    }

    public void setProcessToFirstFrame(long processToFirstFrame) {
        this.processToFirstFrame = processToFirstFrame;
    }

    public long getProcessToRerender() {
        return processToRerender;
    }

    public void setProcessToRerender(long processToRerender) {
        this.processToRerender = processToRerender;
    }
}
