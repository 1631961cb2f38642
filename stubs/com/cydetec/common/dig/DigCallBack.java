// Replaces the common analytics ("dig") library's post callback (outside library).
package com.cydetec.common.dig;

public interface DigCallBack {
    void success();

    void error(Throwable throwable);
}
