// Stand-in for the push library: where it logs.
package com.cydetec.sdk.push.log;

public interface ILogDependency {
    void i(String tag, String msg);

    void e(String tag, String msg, Throwable error);
}
