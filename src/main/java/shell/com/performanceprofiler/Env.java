package shell.com.performanceprofiler;

/**
 * APM环境相关，主要开放Debug.<p/>
 */
public class Env {

    /**
     * 日志TAG.
     */
    public static final String TAG = "HaiShen/APM";

    /**
     * DEBUG开关.<p/>
     * 如果设置<i>true</i>，则通过LogX输出Log日志.
     */
    public static final boolean DEBUG = true;
}
