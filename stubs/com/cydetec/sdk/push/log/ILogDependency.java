package com.cydetec.sdk.push.log;

/** Stand-in for the push library: where it logs. */
public interface ILogDependency {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable error);
}
